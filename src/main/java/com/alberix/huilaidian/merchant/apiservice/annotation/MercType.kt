/*
 * Marks merchant-type fields and parameters, kept at runtime, whose value is one of five string
 * codes from "1" to "5": individual micro, personal, company, public sector and other.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * android注解 商户类型
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class MercType {
    companion object {
        /**
         * 个体小微
         */
        const val TYPE_SMALL: String = "1"

        /**
         * 个人
         */
        const val TYPE_PERSON: String = "2"

        /**
         * 企业
         */
        const val TYPE_COMPANY: String = "3"

        /**
         * 事业单位及其它
         */
        const val TYPE_PUBLIC_SECTOR: String = "4"

        /**
         * 其它
         */
        const val TYPE_OTHERS: String = "5"
    }
}
