package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * @description 大b补贴信息响应
 */
class HomeSubsidyResp: NewPublicResp<HomeSubsidyRespBody>()
