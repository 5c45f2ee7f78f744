/*
 * Registration result in which the JSON key tokenId fills token, while usrNo and usrName keep
 * their own names.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.google.gson.annotations.SerializedName

data class RegisterRspBody(
    @SerializedName("tokenId")
    var token:String?=null,
    var usrNo:String?=null,
    var usrName:String?=null,
)
