/*
 * Runtime marker annotation whose companion defines the device-type codes with their labels and
 * keeps them in one list. It resolves a raw code to its whole entry or to just its label, and
 * getDevTypeDesc builds on create, so both follow the same matching rules.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class DevTypeAnnotation {
    companion object {
        val TYPE_01 = TypeValue("01", "传统POS")
        val TYPE_02 = TypeValue("02", "智能POS")
        val TYPE_03 = TypeValue("03", "mPOS")
        val TYPE_04 = TypeValue("04", "电话POS")
        val TYPE_05 = TypeValue("05", "自助柜员机")
        val TYPE_06 = TypeValue("06", "刷脸POS")
        val TYPE_11 = TypeValue("11", "码枪")
        val TYPE_12 = TypeValue("12", "台牌")
        val TYPE_13 = TypeValue("13", "电子码")
        val TYPE_14 = TypeValue("14", "收银台")
        val TYPE_15 = TypeValue("15", "收银机")
        val TYPE_16 = TypeValue("16", "员工码")
        val TYPE_17 = TypeValue("17", "橙宝商户通APP")
        val TYPE_0101 = TypeValue("0101", "新大陆ME68S")

        /**
         * Lookup sees only the entries listed here, so a new TYPE_ constant left out of this list
         * can never be returned by create.
         */
        private val types =
            listOf(
                TYPE_01, TYPE_02, TYPE_03, TYPE_04, TYPE_05, TYPE_06,
                TYPE_11, TYPE_12, TYPE_13, TYPE_14, TYPE_15, TYPE_16, TYPE_17, TYPE_0101
            )

        /**
         * Compares whole strings and the first match wins: "01" finds TYPE_01, while "1" or "010"
         * match nothing and return null.
         */
        fun create(value: String?): TypeValue? {
            for (item in types) {
                if (value == item.value)
                    return item
            }
            return null
        }

        /**
         * Returns null when create finds nothing, so callers must handle a missing label.
         */
        fun getDevTypeDesc(value: String?): String? {
            return create(value)?.desc
        }
    }
}
