package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 解绑微信第三方用户
 */
class WxUnbindReq : NewPublicReq<WxUnbindParam>()
