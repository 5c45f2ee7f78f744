/*
 * Annotation for fields or parameters holding a withdrawal-type code, with both codes as string
 * constants.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented

annotation class WithdrawType {
    companion object {
        // 用户余额提现
        const val USER_BALANCE = "1"

        // 设备余额提现
        const val DEVICE_BALANCE = "2"

    }
}
