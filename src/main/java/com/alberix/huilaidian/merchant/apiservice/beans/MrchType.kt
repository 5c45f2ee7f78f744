package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * 商户类型：1-小微商户 2-个体工商户 3-企业商户 4-政党、机关及事业单位 5-其他组织机构
 */
enum class MrchType(val code: Int, val desc: String) {
    SMALL(1, "小微商户"),
    INDIVIDUAL(2, "个体工商户"),
    COMPANY(3, "企业商户"),
    PUBLIC_SECTOR(4, "政党、机关及事业单位"),
    OTHERS(5, "其他组织机构");

    companion object {
        /**
         * A null or unknown code gives "未知".
         */
        fun getNameByCode(code: Int?): String = values().firstOrNull { it.code == code }?.desc ?: "未知"
    }
}
