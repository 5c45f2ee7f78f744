/*
 * Holds the parameters for a modification application: the intake serial number and the merchant
 * number.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchModifyApplicationReqParam {
    /**进件流水号*/
    var mrchNo:String?=null
    /**商户编号*/
    var mercNo:String?=null
}
