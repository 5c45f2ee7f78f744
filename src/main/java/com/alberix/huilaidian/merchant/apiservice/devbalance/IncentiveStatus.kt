/*
 * Marks status fields as holding one of the companion's four string codes. Runtime retention keeps
 * the mark readable by reflection.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class IncentiveStatus {
    companion object {
        const val UN_WITHDRAW="0"//未提现
        const val WITHDREW="1"//提现成功
        const val WITHDREW_FAIL="2"//提现失败
        const val WITHDRAWING="3"//提现中
    }
}
