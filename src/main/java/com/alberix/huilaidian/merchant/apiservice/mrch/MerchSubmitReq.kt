package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 商户入驻信息提交
 */
class MerchSubmitReq : NewPublicReq<MrchSubmitReqParam>()
