/*
 * Password reset request envelope that wraps ResetPasswordReqParam in NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ResetPasswordReq : NewPublicReq<ResetPasswordReqParam>()
