/*
 * Shared payload of MercAppealReq and MercAppealResp, so a change here alters both the request and
 * the reply. Every field is a nullable string that defaults to null; riskMrchStatus also carries
 * the RiskMerchantStatus annotation.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantStatus

data class MercAppealInfo(
    var mercNo:String? = null,
    var mercName:String? = null,
    var operType:String? = null,
    var mercType:String? = null,
    var storeFrontWithCrpPicId:String? = null,
    var cashierPicId:String? = null,
    var storeInhousePicId:String? = null,
    var busLicPicId:String? = null,
    var orgCerPicId:String? = null,
    var additionalPicId:String? = null,
    var additionalTwoPicId:String? = null,
    var additionalThreePicId:String? = null,
    var appealFailMsg:String? = null,
    @RiskMerchantStatus var riskMrchStatus:String? = null
)
