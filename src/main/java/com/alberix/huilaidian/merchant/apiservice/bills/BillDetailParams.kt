package com.alberix.huilaidian.merchant.apiservice.bills

/**
 * Callers must set all three fields; the null defaults are not checked here.
 */
data class BillDetailParams(

    /*商户号*/
    var mercNo: String? = null, //必

    /*账单类型*/
    var billType: String? = null, //必  16/19

    /*账单日期*/
    var billDate: String? = null //必填 yyyy-MM-dd

)
