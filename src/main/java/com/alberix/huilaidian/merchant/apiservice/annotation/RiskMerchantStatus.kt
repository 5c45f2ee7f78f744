/*
 * Runtime-retained annotation for parameters and fields whose companion holds the three
 * risk-merchant submission status codes as strings.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class RiskMerchantStatus {
    companion object {
        // 未提交
        const val NOT_COMMIT = "0"
        // 提交中
        const val COMMITTING = "1"
        // 失败
        const val FAIL = "2"
    }
}
