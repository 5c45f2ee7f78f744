package com.alberix.huilaidian.merchant.apiservice.home

/**
 * registerStatus can be reassigned, but unpaid is fixed once constructed.
 */
data class HzgStatusRespParam(
    var registerStatus: String? = null,//备案状态 :0:未申请；1:已申请（未通过）；2:已通过
    val unpaid:String? = null    //"" -- 无待缴纳状态 0:待付款 1:已结束 2：已提交企业未备案 3:已提交驳回待补件
)
