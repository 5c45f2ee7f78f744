package com.alberix.huilaidian.merchant.utils

object PhoneUtils {
    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    fun isMobileNO(mobile: String?): Boolean = mobile != null && Regex("^1[3-9]\\d{9}$").matches(mobile)
}
