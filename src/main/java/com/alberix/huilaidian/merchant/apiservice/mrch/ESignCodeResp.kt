package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 刷新esign状态接口响应
 */
class ESignCodeResp : NewPublicResp<ESignCodeBody?>()
