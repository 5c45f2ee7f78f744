/*
 * Response type pairing the shared response base with WxInfoRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class WxInfoResp : NewPublicResp<WxInfoRespBody>()
