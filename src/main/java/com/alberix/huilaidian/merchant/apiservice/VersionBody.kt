package com.alberix.huilaidian.merchant.apiservice

/**
 * 版本更新
 */
data class VersionBody(
    /**
     * 版本号
     */
    var appVersionId: String? = null,

    /**
     * 应用名称
     */
    var appName: String? = null,

    /**
     * 应用版本号
     */
    var appVer: String? = null,

    /**
     * 最低可用版本 比这个版本低的APP版本，会直接弹出强制更新
     */
    var minAppVer: String? = null,

    /**
     * 是否需要强更 0 不强更 1强更
     */
    var needForceUpgrade: Int = 0,

    /**
     * 应用类型 ADR 安卓 IOS 苹果
     */
    var appType: String? = null,

    /**
     * 下载地址
     */
    var appDownloadPath: String? = null,

    /**
     * 更新日志
     */
    var appLog: String? = null,

    /**
     * 平台代码
     */
    var platformCode: String? = null,

    /**
     * 创建时间
     */
    var createTime: String? = null,

    /**
     * 更新时间
     */
    var updateTime: String? = null,

    /**
     * 大小
     */
    var appSize: String? = null,

    /**
     * 是否需要强更
     */
    var isNeedForceUpgrade: Boolean = false
)
