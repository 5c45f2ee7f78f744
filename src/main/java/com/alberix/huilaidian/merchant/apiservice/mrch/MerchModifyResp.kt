package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 存量进件
 */
class MerchModifyResp : NewPublicResp<MerchModifyRespBody>()
