package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * nagentMercInfo 接口的请求类
 */
class NagentMerchInfoReq : NewPublicReq<NagentMerchInfoReqBody>()
