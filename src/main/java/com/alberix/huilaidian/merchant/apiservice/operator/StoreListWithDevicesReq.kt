package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 获取门店信息 请求参数
 */
class StoreListWithDevicesReq : NewPublicReq<StoreListWithDevicesParams>()
