/*
 * Binds the shared response wrapper to the empty RealNameAuthRespParam body type.
 */
package com.alberix.huilaidian.merchant.apiservice.realname

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class RealNameAuthResp : NewPublicResp<RealNameAuthRespParam>()
