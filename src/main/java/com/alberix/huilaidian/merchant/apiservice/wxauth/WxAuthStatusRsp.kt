/*
 * Binds NewPublicResp to WXAuthStatusData as this response's payload type.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class WxAuthStatusRsp : NewPublicResp<WXAuthStatusData>() {
}
