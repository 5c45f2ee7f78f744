/*
 * Request fields with paging; currentPage, pageSize and toPage default to "1", "10" and "0" as
 * strings, and only currentPage can be reassigned.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

data class MultiMerReqParam (
    var shopCode: String? = null,
    var internalShopCode: String? = null,
    var mainStore:String? = null,
    var flag:String? = null,
    var currentPage:String? = "1",  //当前页码
    val pageSize:String? = "10",    //当前页总数量
    val toPage:String? = "0"        //存放当前加载的总页数

)
