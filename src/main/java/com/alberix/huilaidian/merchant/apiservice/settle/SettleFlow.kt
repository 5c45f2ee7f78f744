package com.alberix.huilaidian.merchant.apiservice.settle

const val SETTLE_FLOW_URL = "settle/settleFlow"

/**
 * All fields are nullable strings defaulting to empty; amounts stay as text in yuan.
 */
data class SettleFlow(
    var mercNo: String? = "",//商户号
    var mercName: String? = "", //商户名称
    var settleAmt: String? = "", //结算金额  (单位：元)
    var status: String? = "", //'提现状态 :SUCCESS-到账成功;FAIL-提现失败,DOING-提现中'
    var settleTime: String? = "",//结算时间   已到账的话有该日期
    var settleType: String? = "",//结算类型(0:T0到账,1:T1到账)
    var settleDate: String? = "",//签约月份日期 xxxx-xx
    var cashNo: String? = "",//'提现单号
    var monthAmt: String? = ""//'当月总结算金额
)
