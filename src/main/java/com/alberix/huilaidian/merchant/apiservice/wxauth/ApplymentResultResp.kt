/*
 * Response type pairing the shared response base with WXAuthData.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class ApplymentResultResp : NewPublicResp<WXAuthData>()
