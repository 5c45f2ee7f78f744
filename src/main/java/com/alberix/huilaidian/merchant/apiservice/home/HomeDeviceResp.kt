package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * @description 商户设备统计信息响应
 */
class HomeDeviceResp: NewPublicResp<HomeDeviceRespBody>()
