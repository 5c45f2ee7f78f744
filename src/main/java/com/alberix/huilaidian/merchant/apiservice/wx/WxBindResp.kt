package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 关联关联普通用户
 *
 */
class WxBindResp : NewPublicResp<WxBindRespBody>()
