package com.alberix.huilaidian.merchant.apiservice.home

/**
 * Every field, including the amount, is a nullable String, so parse relationAmt before doing
 * arithmetic.
 */
data class RelationWaterIdList(
    var relationType: String? = null,//下单类型 :pay:交易;agrPay:聚合下单;batchPay: 批量下单;batchRemitSingle: 批量下单中的单笔交易
    var relationAmt: String? = null,//关联交易金额
    var relationNo: String? = null,//关联流水号
    var relationTime: String? = null,//关联交易下单时间
    var relationStatus: String? = null,//关联批次订单状态 0:处理中; 1:成功;2:失败; 3:取消; 4:撤销; 5:退货; 6: 其他订单来源的交易延迟返回成功
    var relationStatusMsg: String? = null,//关联批次订单失败状态原因
)
