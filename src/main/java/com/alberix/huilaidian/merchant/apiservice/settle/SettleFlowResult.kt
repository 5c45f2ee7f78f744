package com.alberix.huilaidian.merchant.apiservice.settle

/**
 *   结算流水数据
 */
data class SettleFlowResult(
        var respCode: String? = "",    // 响应码
        var respMsg: String? = "",    // 响应信息
        var totalSize: Int? = 0,    // 数据总条数
        var curPage: Int? = 0,    // 当前页
        var pageSize: Int? = 0,    // 每页条数
        var settleFlows: List<SettleFlow>? = null, //数据结果返回
        var monthAmts: List<MonthAmt>? = null //月结算统计返回
) {
}
