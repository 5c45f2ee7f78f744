package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * @description 商户设备统计信息请求
 */
class HomeDeviceReq :  NewPublicReq<Any>()
