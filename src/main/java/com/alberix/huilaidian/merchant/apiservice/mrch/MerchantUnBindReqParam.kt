/*
 * Holds the unbind parameters: the merchant number to unbind and a remark.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchantUnBindReqParam {
    var mercNo:String?=null
    var remark:String?=null
}
