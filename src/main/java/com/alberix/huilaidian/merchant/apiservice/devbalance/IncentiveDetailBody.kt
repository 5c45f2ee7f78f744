/*
 * Describes one incentive record's full details as a mutable data class. Every field is a nullable
 * string defaulting to null, so a payload with missing keys still constructs.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

/**
 * The status field carries the IncentiveStatus annotation, whose companion holds the codes "0" to
 * "3". Amounts and times stay raw strings, so callers must do any arithmetic or date parsing.
 */
data class IncentiveDetailBody(
    /**
     * 批次号或流水号
     */
     var orderNo: String? = null,

    /**
     * 类型：入账成功（新入账181/返现181.10）、入账取消（新入账不汇总/返现不汇总）、
     */
     var typeDesc: String? = null,

    /**
     * 提现记录状态 0未提现 1成功
     */
    @IncentiveStatus
     var incentiveStatus: String? = null,
    /**
     * 奖励金额（元）：入账成功（+0.0001）、入账取消（-0.0001）
     */
     var incentiveAmt: String? = null,

    /**
     * YYYY-MM-DD HH:MI:SS
     */
     var createTime: String? = null,

    /**
     * 返现领取时间 30天-180天 YYYY-MM-DD HH:MI:SS
     */
     var receiveTime: String? = null,

    /**
     * 商户名称
     */
     var mrchName: String? = null,

    /**
     * 商户号
     */
     var mrchNo: String? = null,

    /**
     * 设备型号
     */
     var equipInfo: String? = null,

    /**
     * 设备序列号
     */
     var equipCsn: String? = null,

    /**
     * 说明：首笔交易>=20元、首笔刷卡交易
     */
     var memo: String? = null,
    /**
     * 失败原因：首笔交易<20元，不达标。
     */
     var failReason: String? = null,

    /**
     * 电话
     */
     var nickName: String? = null
)
