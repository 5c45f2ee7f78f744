package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * mrchStatus 接口的请求类
 */
class MrchStatusReq: NewPublicReq<MrchInfoParams>()
