/*
 * Request parameters that identify one record for a detail lookup.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class WaterDetailReqParam(var tradeWaterId: String? = null, var channelWaterId: String? = null,var checkRefundPerm:String?=null
)
