package com.alberix.huilaidian.merchant.apiservice.settle

/**
 * description: 单笔结算查询结果
 */
data class SettleSingleFlowResult(
    var respCode: String? = "", // 响应码
    var respMsg: String? = "", // 响应信息
    var settleAmt: String? = "", // 应结金额
    var realAmt: String? = "", // 实结金额
    var cashNo: String? = "", // 流水号
    var cardNo: String? = "", // 到账卡号
    var bankName: String? = "", // 到账银行
    var charAmt: String? = "", // 手续费
    var status: String? = "", // 结算状态
    var settleType: String? = "", // 1:T+1 2：D+1 3：D+0
    var mercNo: String? = "", // 商户号
    var mercName: String? = "", // 商户名称
    var settleTime: String? = "", // 结算时间
    var arriveTime: String? = "", // 预计到账时间
    var realTime: String? = "", // 实际到账时间
    var settleDate: String? = "" // 结算日期
)
