package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * @description 首页信息主接口响应
 */
class HomePageResp:NewPublicResp<HomePageRespBody>()
