package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 关联关联普通用户
 *
 */
class WxBindReq : NewPublicReq<WxBindReqParam>()
