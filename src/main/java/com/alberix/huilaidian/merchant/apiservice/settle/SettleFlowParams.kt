package com.alberix.huilaidian.merchant.apiservice.settle

/**
 * 结算流水Req 参数体
 */
data class SettleFlowParams(
        var beginDate: String = "",    // 开始时间
        var endDate: String = "",    // 结束时间
        var mercNo: String = "",    // 商户号
        var settleType: String = "",    // 结算类型
        var curPage: Int = 1,    // 页码
        var pageSize: Int = 0    // 页数量
) {
}
