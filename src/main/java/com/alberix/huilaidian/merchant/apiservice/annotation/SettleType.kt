/*
 * Runtime-retained annotation for parameters and fields whose companion maps settlement types T1,
 * D1 and D0 to string codes.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class SettleType {
    companion object {
        const val T1 = "1" // T1
        const val D1 = "2" // D1
        const val D0 = "3" // D0
    }
}
