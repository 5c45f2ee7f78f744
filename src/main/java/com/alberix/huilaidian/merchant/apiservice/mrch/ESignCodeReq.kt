package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 刷新esign状态接口请求
 */
class ESignCodeReq : NewPublicReq<ESignCodeParams>()
