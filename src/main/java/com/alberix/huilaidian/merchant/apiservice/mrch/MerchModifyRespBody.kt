/*
 * Holds a modification reply: the intake serial number, the status string (0–3) and the
 * modification serial number.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchModifyRespBody{
    var mrchNo:String?=null   //进件流水号
    var mrchStatus:String?=null //商户状态(0-未提交；1-待审核；2-审核失败；3-审核成功)
    var incomLogNo:String?=null //修件流水号码
}
