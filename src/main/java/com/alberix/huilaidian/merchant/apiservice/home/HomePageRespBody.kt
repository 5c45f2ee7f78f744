/*
 * Body of HomePageResp: day, week and month amounts and counts plus other fields, all nullable
 * strings.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.annotation.IsCardBind

/**
 * The IsCardBind annotation uses the param use-site target, so it goes on the constructor
 * parameter.
 */
data class HomePageRespBody(
        var dayAmount:String?=null,
        var dayNum:String?=null,
        var weekAmount:String?=null,
        var weekNum:String?=null,
        var monthAmount:String?=null,
        var monthNum:String?=null,
        var isMercBind:String?=null,
        var isSettle:String?=null,
        @param:IsCardBind
        var isCardBind: String?=null,
        var refundPermission: String? = null,
        var faceSdkLicenseDate: String? = null
)
