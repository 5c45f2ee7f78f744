/*
 * Body of HomeDeviceResp, carrying the device count as a nullable string.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class HomeDeviceRespBody(
    var equipCount:String?=null
)
