/*
 * Runtime-retained annotation for parameters and fields whose companion lists transaction types as
 * TypeValue code and label pairs, searchable by code or by label.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class TransTypeAnnotation {
    companion object {
        val TYPE_ALL = TypeValue("", "全部")
        val TYPE_PAY = TypeValue("2101", "消费")
        val TYPE_PART_REFUND = TypeValue("2102", "部分退款")
        val TYPE_FULL_REFUND = TypeValue("2103", "全额退款")
        val TYPE_REVOKE = TypeValue("2104", "撤销")
        val TYPE_PRE_AUTH = TypeValue("2107", "预授权")
        val TYPE_PRE_AUTH_REVOKE = TypeValue("2108", "预授权撤销")
        val TYPE_PRE_AUTH_COMPLETE = TypeValue("2109", "预授权完成")
        val TYPE_PRE_AUTH_COMPLETE_REVOKE = TypeValue("2110", "预授权完成撤销")

        /**
         * The last entry reuses the full-refund code "2103" with a shorter label. Since
         * TYPE_FULL_REFUND comes first, createByValue("2103") returns it, and the last entry is
         * reached only through createByDesc.
         */
        val types: List<TypeValue> = listOf(
            TYPE_ALL,
            TYPE_PAY,
            TYPE_PART_REFUND,
            TYPE_FULL_REFUND,
            TYPE_REVOKE,
            TYPE_PRE_AUTH,
            TYPE_PRE_AUTH_REVOKE,
            TYPE_PRE_AUTH_COMPLETE,
            TYPE_PRE_AUTH_COMPLETE_REVOKE,
            TypeValue(TYPE_FULL_REFUND.value, "退款")
        )

        /**
         * Returns the first entry in types whose code matches; a null or unknown code returns
         * null.
         */
        fun createByValue(value: String?): TypeValue? {
            types.forEach {
                if (value == it.value) {
                    return it
                }
            }
            return null
        }

        /**
         * Matches on the mutable desc field, so relabelling a shared entry changes what this
         * finds; no match returns null.
         */
        fun createByDesc(desc: String?): TypeValue? {
            types.forEach {
                if (desc == it.desc) {
                    return it
                }
            }
            return null
        }
    }
}
