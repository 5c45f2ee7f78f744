/*
 * Card BIN record where Gson maps the JSON key "binValues" onto the binValue field; the bank name,
 * id and type map by name.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.google.gson.annotations.SerializedName

data class CardBin(
	var bankName : String? = null,
	var bankId : String? = null,
	var binType : String? = null,
	@SerializedName(value = "binValues")
	var binValue : String? = null
)
