/*
 * Binds NewPublicReq to WXAuthStatusReqParam as this request's parameter type.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class WXAuthStatusReq : NewPublicReq<WXAuthStatusReqParam>() {
}
