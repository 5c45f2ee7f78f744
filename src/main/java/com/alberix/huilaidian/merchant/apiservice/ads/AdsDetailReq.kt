package com.alberix.huilaidian.merchant.apiservice.ads

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 获取广告详情请求类
 *
 * 参数类型：[AdsDetailReqParam]
 */
class AdsDetailReq : NewPublicReq<AdsDetailReqParam>()
