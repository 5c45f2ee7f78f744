package com.alberix.huilaidian.merchant.apiservice.bills

/**
 * Every amount and count is a nullable String defaulting to null, so callers must parse them
 * before any arithmetic.
 */
data class BillDetailBody(

    /*交易金额*/
    var transAmt: String? = null,
    /*交易笔数*/
    var transNum: String? = null,
    /*支付宝交易金额*/
    var aliAmt: String? = null,
    /*支付宝交易笔数*/
    var aliNum: String? = null,
    /*微信交易金额*/
    var wxAmt: String? = null,
    /*微信交易笔数*/
    var wxNum: String? = null,
    /*云闪付交易金额*/
    var ylAmt: String? = null,
    /*云闪付交易笔数*/
    var ylNum: String? = null,
    /*银联交易金额*/
    var bankAmt: String? = null,
    /*银联交易笔数*/
    var bankNum: String? = null,

    /*商户名称*/
    var mercName: String? = null,
    /*退款金额*/
    var refundAmt: String? = null,
    /*设备账单列表*/
    var deviceBillList: List<DeviceBill>? = null

)
