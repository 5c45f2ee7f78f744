package com.alberix.huilaidian.merchant.apiservice.ads

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 获取广告详情返回类
 *
 * 参数类型：[AdsDetail]
 */
class AdsDetailResp : NewPublicResp<AdsDetail>()
