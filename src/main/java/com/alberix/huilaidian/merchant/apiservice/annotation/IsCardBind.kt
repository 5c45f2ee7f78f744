/*
 * Marks bank-card binding flags, which are carried as strings: "0" means not bound and "1" means
 * bound.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 银行卡是否绑定
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class IsCardBind {
    companion object {
        /**
         * 否
         */
        const val NO: String = "0"
        /**
         * 是
         */
        const val YES: String = "1"
    }
}
