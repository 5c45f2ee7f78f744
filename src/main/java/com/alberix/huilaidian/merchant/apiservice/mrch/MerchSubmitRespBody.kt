/*
 * Holds the submission reply body; its status is an Int that starts at 0, meaning not submitted.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchSubmitRespBody{
    var mrchStatus = 0//商户状态(0-未提交,1-待审核,2-审核失败,3-审核成功)
}
