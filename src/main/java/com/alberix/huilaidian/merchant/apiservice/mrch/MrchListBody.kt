/*
 * List body for MrchListResp: Gson fills mrchInfoList from the JSON key mercInfoList, and
 * totalCount is held as a string; both default to null.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

data class MrchListBody(
    var totalCount: String? = null,
    @SerializedName("mercInfoList") var mrchInfoList: List<MrchInfo>? = null)
