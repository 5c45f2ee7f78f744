package com.alberix.huilaidian.merchant.apiservice.bills

/**
 * Paging values are Strings; currentPage starts at 1, so the first page is "1".
 */
data class BillListParams(

    /*商户号*/
    var mercNo: String? = null, //必

    /*账单类型*/
    var billType: String? = null, //必  16/19

    /*账单日期*/
    var billDate: String? = null, //必填 yyyy-MM-dd

    /*每页条数*/
    var pageSize: String? = null, //必填

    /*当前页*/
    var currentPage: String? = null //必填  查第几页,页数从1开始
)
