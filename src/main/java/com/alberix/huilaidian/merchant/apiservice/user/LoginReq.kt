/*
 * Login request carrying LoginReqParam through the NewPublicReq envelope.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class LoginReq : NewPublicReq<LoginReqParam>()
