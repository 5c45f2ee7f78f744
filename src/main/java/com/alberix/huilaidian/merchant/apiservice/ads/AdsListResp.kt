package com.alberix.huilaidian.merchant.apiservice.ads

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 获取广告列表响应结构
 *
 * 参数类型：[AdsList]
 */
class AdsListResp : NewPublicResp<AdsList>()
