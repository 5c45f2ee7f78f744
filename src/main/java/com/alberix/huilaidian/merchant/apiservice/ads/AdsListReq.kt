package com.alberix.huilaidian.merchant.apiservice.ads

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 获取广告列表请求类
 *
 * 参数类型：[AdsListReqParam]
 */
class AdsListReq : NewPublicReq<AdsListReqParam>()
