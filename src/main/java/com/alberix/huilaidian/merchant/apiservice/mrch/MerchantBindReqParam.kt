/*
 * Holds the bind parameters: merchant number, mobile number, ID card number and verification code.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchantBindReqParam {
    var mercNo:String?=null
    var mobile:String?=null
    var idCardNo:String?=null
    var verifyCode:String?=null
}
