package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 解绑商户
 */
class MerchantUnBindReq : NewPublicReq<MerchantUnBindReqParam>()
