/*
 * Marks the merchant's owning channel as a string code, where "1" is SHANHAO and "2" is 国通.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 商户归属
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class MercBelong {
    companion object {
        const val SHANHAO: String = "1"
        /**
         * 国通
         */
        const val GUOTONG: String = "2"
    }
}
