package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * @description 大b报表信息响应
 */
class HomeReportResp:NewPublicResp<Any>()
