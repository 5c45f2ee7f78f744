package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 生成签署地址接口请求
 */
class CreateESignReq : NewPublicReq<MrchInfoParams>()
