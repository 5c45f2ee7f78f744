/*
 * Runtime marker annotation whose companion holds the two string cash-flag codes as const vals,
 * which are inlined into callers at compile time.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class BankCashFlag {
    companion object {

        const val IS_CASH = "1"

        const val NOT_CASH = "0"
    }
}
