/*
 * Request envelope for logout, carrying a LogoutReqParam payload inside NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class LogoutReq: NewPublicReq<LogoutReqParam>()
