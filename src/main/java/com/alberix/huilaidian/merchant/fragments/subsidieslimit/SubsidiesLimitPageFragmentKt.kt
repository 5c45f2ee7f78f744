/*
 * SubsidyLimit helpers that the page fragment reads to fill in the used-limit text and to choose
 * the red warning colour for the remaining limit.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import com.alberix.huilaidian.merchant.apiservice.LimitType
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.utils.Double
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

/**
 * 已用限额
 */
fun SubsidyLimit.getLimitUse(): String {
     return if (limitFlag == LimitType.TRANCE_SUBSIDY_LIMIT.typeCode
            || limitFlag == LimitType.FEE_SUBSIDY_LIMIT.typeCode) {
        yuan2formatYuan(limitQuotaUse, true)
    } else {
         " -- "
    }
}

/**
 * 剩余额度不超过总额度的10%时预警
 */
fun SubsidyLimit.isWarning(): Boolean {
     // With a total of 1000 and 100 remaining, 100 <= 100 gives a warning; with 101 remaining
     // there is none.
     return (limitFlag == "1" ||
            limitFlag == "2") &&
             limitQuotaRemain.Double <= limitQuotaTotal.Double * 0.1
}
