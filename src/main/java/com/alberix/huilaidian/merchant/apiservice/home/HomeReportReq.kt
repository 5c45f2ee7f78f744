package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * @description 大b报表信息请求
 */
class HomeReportReq:NewPublicReq<Any>()
