/*
 * Response type whose body is the empty WxUnbindRespBody class.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class WxUnbindResp : NewPublicResp<WxUnbindRespBody>()
