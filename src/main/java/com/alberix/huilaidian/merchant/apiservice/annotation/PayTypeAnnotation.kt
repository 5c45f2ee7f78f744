/*
 * Runtime-retained annotation for parameters and fields. Its companion holds the payment types as
 * TypeValue pairs of code and label, gathered in types for lookup by code.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class PayTypeAnnotation {
    companion object {
        val TYPE_ALL = TypeValue("", "全部")
        val TYPE_WX = TypeValue("WX", "微信支付")
        val TYPE_ALI = TypeValue("ALI", "支付宝支付")
        val TYPE_YL = TypeValue("YL", "银联支付")
        val TYPE_BANK_CARD = TypeValue("BANK", "银行卡支付")

        val types: List<TypeValue> = listOf(
            TYPE_ALL,
            TYPE_WX,
            TYPE_ALI,
            TYPE_YL,
            TYPE_BANK_CARD
        )

        /**
         * Scans types in order and returns the first entry whose value equals the argument; a null
         * or unknown code returns null.
         */
        fun create(value: String?): TypeValue? {
            types.forEach {
                if (value == it.value) {
                    return it
                }
            }
            return null
        }
    }
}
