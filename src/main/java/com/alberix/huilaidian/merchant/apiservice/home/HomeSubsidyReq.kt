package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * @description 大b补贴信息请求
 */
class HomeSubsidyReq: NewPublicReq<Any>()
