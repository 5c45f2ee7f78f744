/*
 * Binds the shared request wrapper to RealNameAuthReqParam as its payload.
 */
package com.alberix.huilaidian.merchant.apiservice.realname

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class RealNameAuthReq : NewPublicReq<RealNameAuthReqParam>()
