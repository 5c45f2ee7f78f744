/*
 * Payload of IMrchSetTokenAmountReq; categoryScene defaults to "1", and the other fields default
 * to null.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class IMrchSetTokenAmountParams (

    //设备编号
    var equipCsn: String? = null,

    //收银类型
    var categoryScene: String? = "1",

    //单位（分）
    var fixedAmount: String? = null

)
