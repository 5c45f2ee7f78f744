/*
 * Request envelope for changing the password, wrapping a ModifyPasswordReqParam payload.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ModifyPasswordReq : NewPublicReq<ModifyPasswordReqParam>()
