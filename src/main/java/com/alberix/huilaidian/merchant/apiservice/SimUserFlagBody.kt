/*
 * isNearExpiration is true only when flag is exactly "1"; null or any other value gives false.
 */
package com.alberix.huilaidian.merchant.apiservice

data class SimUserFlagBody(var flag: String? = null) {

    fun isNearExpiration(): Boolean {
        return flag == "1"
    }

}
