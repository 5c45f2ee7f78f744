/*
 * Lists service provider organizations with their organization numbers and display names,
 * including test-environment entries prefixed TEST_. The numbers are not unique: XY_ZJFS and
 * TEST_EMS both carry 12434, so a number alone cannot tell them apart.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 *
 * 拥有多个服务商机构的机构注解
 */
enum class Organization(
    val orgNo: String,
    val desc: String
) {
    EMS_HLJ("12429", "中国邮政-黑龙江"),
    XY_ZJFS("12434", "兴业-浙江丰收信息科技有限公司"),
    EMS_GX("12435", "中国邮政-广西"),
    EMS_JX("12436", "中国邮政-江西"),
    EMS_YN("12437", "中国邮政-云南"),
    EMS_JL("12438", "中国邮政-吉林"),
    EMS_ZJ("12439", "中国邮政-浙江"),
    EMS_HN("12475", "中国邮政-河南"),
    ZJFF("12418", "浙江丰付信息科技有限公司"),
    SH("12428", "上海杉昊智能科技发展有限公司"),
    XJYLH("12431", "新疆云乐汇科技有限公司"),
    JLCY("12440", "吉林昌邑榆银村镇银行"),
    XY_GZ("12441", "兴业-广州"),
    EMS_CS("12442", "中国邮政-测试"),
    XY_KM("12443", "兴业-昆明"),
    XY_CC("12444", "兴业-长春"),

    /**
     * 测试环境
     */
    TEST_EMS_YN("12458", "测试环境_中国邮政-云南"),
    TEST_EMS_JL("12459", "测试环境_中国邮政-吉林"),
    TEST_EMS_ZJ("12460", "测试环境_中国邮政-浙江"),
    TEST_EMS_HN("12496", "测试环境_中国邮政-河南"),

    TEST_EMS("12434", "测试环境_中国邮政");

}
