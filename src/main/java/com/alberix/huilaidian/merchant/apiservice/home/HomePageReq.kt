package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * @description 首页信息主接口请求
 */
class HomePageReq : NewPublicReq<HomePageReqParam>()
