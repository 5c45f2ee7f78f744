/*
 * Store detail model for Gson. The annotated fields read JSON keys spelled stoe* into store*
 * properties, while the settlement fields use their Kotlin names as keys. Every field is nullable
 * and defaults to null, so absent keys stay null.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.google.gson.annotations.SerializedName

data class StoreInfoDetail(
    var settleAccount: String? = null,
    var settleBanKName: String? = null,
    var settleCardNo: String? = null,
    var settleInfo: StoreSettleInfo? = null,
    @SerializedName("stoeNo") var storeNo: String? = null,                        //门店编号
    @SerializedName("stoeName") var storeName: String? = null,               //门店名称
    @SerializedName("stoeAdress") var storeAddress: String? = null,              //门店地址
    @SerializedName("stoeMcc") var storeMcc: String? = null,                  //门店经营范围
    @SerializedName("stoeCntName") var storeCntName: String? = null,          //门店联系人
    @SerializedName("stoeCntTel") var storeCntPhoneNo: String? = null,         //门店联系电话
    @SerializedName("stoeCntIdNo") var storeCntIDCardNo: String? = null,      //门店联系人IDCard
    var settlePattern: String? = null,      //结算方式
)
