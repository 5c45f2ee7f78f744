package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 商户地域查询限制返回
 */
class MrchAreaLimitResp : NewPublicResp<MrchAreaLimitBody>()
