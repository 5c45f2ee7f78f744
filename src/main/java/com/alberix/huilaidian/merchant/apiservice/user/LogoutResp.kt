/*
 * Response wrapper for logout, typing the NewPublicResp body as LogoutRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class LogoutResp : NewPublicResp<LogoutRespBody>()
