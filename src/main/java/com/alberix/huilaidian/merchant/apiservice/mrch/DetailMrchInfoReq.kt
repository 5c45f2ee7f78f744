package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 商户详情请求
 */
class DetailMrchInfoReq : NewPublicReq<MrchInfoParams>()
