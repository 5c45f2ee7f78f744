/*
 * Password reset response wrapper whose body type is ResetPasswordRspBody.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class ResetPwdResp : NewPublicResp<ResetPasswordRspBody>()
