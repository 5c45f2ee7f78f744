/*
 * Parameters for SettleMrchInfoReq; mercNo is nullable and defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

data class SettleMrchParams(var mercNo:String? = null)
