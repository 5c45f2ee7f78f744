/*
 * Declares a request type whose parameter payload is typed as Any.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class WxInfoReq : NewPublicReq<Any>()
