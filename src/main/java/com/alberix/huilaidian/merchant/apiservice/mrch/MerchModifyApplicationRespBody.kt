/*
 * Holds the modification-application reply: the intake serial number, the status string (0–3) and
 * incomLogNo.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchModifyApplicationRespBody{
    //进件流水号
    var mrchNo:String?=null
    //商户状态(0-未提交；1-待审核；2-审核失败；3-审核成功)
    var mrchStatus:String?=null
    var incomLogNo:String?=null
}
