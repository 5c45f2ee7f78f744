package com.alberix.huilaidian.merchant.apiservice.devbalance

/**
 * One entry of MyIncentiveBody.incentiveList. Every field may be null, and incentiveAmt stays text
 * until parsed.
 */
data class IncentiveObj(
    /**
     * 提现记录状态 0未提现  3提现中 1成功  2失败
     */
    @IncentiveStatus
     var incentiveStatus: String? = null,
    /**
     * 记录创建的时间
     */
     var createTime: String? = null,

    /**
     * 该记录奖励的金额
     */
     var incentiveAmt: String? = null,

    /**
     * 订单编号，如果是提现成功的话返回的是批次号
     */
     var orderNo: String? = null,

    /**
     * 描述
     */
     var typeDesc: String? = null

)
