/*
 * Response wrapper for the password change, with ModifyPasswordRespBody as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class ModifyPasswordResp : NewPublicResp<ModifyPasswordRespBody>()
