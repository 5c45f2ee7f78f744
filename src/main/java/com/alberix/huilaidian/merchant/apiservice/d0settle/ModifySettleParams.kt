/*
 * Parameters for switching settlement mode; every field defaults to an empty string.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

data class ModifySettleParams(var mercNo:String="",var settleType:String="", var curSettleType:String="")
