/*
 * Maps merchant registration states to integer codes 1 to 7, with lookups in both directions by a
 * linear scan over values().
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * @Description 商户注册信息
 */

enum class MrchStatu(var code: Int, name: String) {
    ENTRY(1, "已录入"),
    UNCHECK(2, "未审核"),
    CHECKING(3, "审核中"),
    CHECK_SUCCESS(4, "审核成功"),
    CHECK_FAIL(5, "审核失败"),
    MODIFY_UNCHECK(6, "修改未审核"),
    MODIFY_CHECKING(7, "修改审核中");


    companion object {
        fun getCodeByName(name: String): Int {
            for (mrchStatu in MrchStatu.values()) {
                // name is Enum.name, the constant identifier, because the constructor's label
                // argument is not kept as a property; matching is case-sensitive, so "CHECK_FAIL"
                // gives 5.
                if (mrchStatu.name == name) {
                    return mrchStatu.code
                }
            }
            // No constant uses 0, so 0 marks an unknown name.
            return 0
        }

        fun getValueByCode(code: Int): String {
            for (mrchStatu in MrchStatu.values()) {
                if (mrchStatu.code == code) {
                    // Returns the identifier, so 4 gives "CHECK_SUCCESS".
                    return mrchStatu.name
                }
            }
            // An unmatched code gives an empty string.
            return ""
        }
    }
}
