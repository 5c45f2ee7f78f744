/*
 * Carries the filters and paging for the transaction-flow list query. Each list field can hold
 * several codes. The dates, page and size have no defaults, so they must be passed in.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class HomeWaterListReqParam(
    var internalShopCode: List<String>? = null,//内部商户号
    var tradeStatus: List<String>? = null,//交易状态,0:初始;1:成功;2:失败;3:部分成功;4:部分失败
    var tradeType: List<String>? = null,     //交易类型,1:交易;2:聚合代扣;3:云闪付
    var tradeWay: List<String>? = null,//支付方式 :1:刷卡/其他；2:微信；3:支付宝  4:闪付
    var tradeCreateBeginDate: String?,//入账开始时间
    var tradeCreateEndDate: String?,//入账结束时间
    var equipCsn: List<String>? = null,  //机具编号
    var currentPage: String?,//当前页面
    var pageSize: String?,//每页条目数
    var isHomePage: String? = "1",
)
