package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 修件申请
 */
class MerchModifyApplicationResp:NewPublicResp<MerchModifyApplicationRespBody>() {
}
