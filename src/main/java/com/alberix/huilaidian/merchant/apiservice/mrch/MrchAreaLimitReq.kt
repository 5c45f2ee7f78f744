package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 商家入驻地域限制查询
 */
class MrchAreaLimitReq : NewPublicReq<MrchInfoParams>()
