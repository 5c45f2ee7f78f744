/*
 * Maps limit type codes to display names. UN_LIMIT carries an empty name, so an empty result can
 * also mean the "0" code.
 */
package com.alberix.huilaidian.merchant.apiservice

enum class LimitType constructor(typeCode: String, typeName: String) {
    UN_LIMIT("0", ""),
    TRANCE_SUBSIDY_LIMIT("1", "按交易金额补贴"),
    FEE_SUBSIDY_LIMIT("2", "按手续费补贴");

    var typeCode: String
    var typeName: String

    init {
        this.typeCode = typeCode
        this.typeName = typeName
    }

    companion object {
        /**
         * Scans values() in order and returns the first name whose code matches. For example, "2"
         * gives 按手续费补贴, while an unknown "9" falls through to an empty string.
         */
        fun getNameByCode(typeCode: String): String {

            for (type in LimitType.values()) {
                if (type.typeCode == typeCode) {
                    return type.typeName
                }
            }
            return ""
        }
    }
}
