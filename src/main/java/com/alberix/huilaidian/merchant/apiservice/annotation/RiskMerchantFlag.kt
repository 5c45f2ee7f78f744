/*
 * Runtime-retained parameter and field annotation holding the string codes for whether a merchant
 * is flagged risky.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class RiskMerchantFlag {
    companion object{
        const val NOT_RISK = "0"
        const val IS_RISK = "1"
    }
}
