/*
 * Marks parameters or fields at runtime and has no members of its own; its companion says which
 * kind of bank card is meant.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class UserBankFlag {

    /**
     * String codes; only "1" and "2" are defined here.
     */
    companion object {

        /**
         * 商户结算卡
         */
        const val MRCH_BANK = "1"

        /**
         * 用户收银卡
         */
        const val USER_BANK = "2"
    }

}
