/*
 * Holds a theme's name, description, status flag, identifier and page URL, all nullable strings
 * defaulting to null; ThemeInfoResp carries it.
 */
package com.alberix.huilaidian.merchant.apiservice

data class ThemeInfoBody(
    /**
     * 主题名称,如:欧洲杯
     */
    var themeName: String? = null,

    /**
     * 主题描述,如:欧洲杯搜索主题
     */
    var themeDesc: String? = null,

    /**
     * 状态 1:生效 0:失效
     */
    var themeStatus: String? = null,

    /**
     * 主题标识,如:10002
     */
    var themeFlag: String? = null,

    /**
     * 主题页面地址
     */
    var url: String? = null

)
