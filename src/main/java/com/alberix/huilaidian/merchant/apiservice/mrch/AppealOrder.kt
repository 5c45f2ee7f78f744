/*
 * Carries a merchant appeal's flow and order numbers, failure message, post-appeal risk status,
 * detail text and attachments.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 申诉订单
 */
class AppealOrder {

    /**
     * 申诉流水号：
     */
    var appealFlowNo : String?=null

    /**
     * 申诉订单号：
     */
    var appealOrderNo : String?=null

    /**
     * 申诉失败描述：
     */
    var appealFailMsg : String?=null

    /**
     * 申诉后中断风险状态：
     */
    var riskMrchStatus : String?=null

    /**
     * 申诉详情(AppealFile)
     */
    var appealInfo : String ?= null

    /**
     * Attached AppealFile entries; null until set.
     */
    var appealFiles :List<AppealFile> ?= null

}
