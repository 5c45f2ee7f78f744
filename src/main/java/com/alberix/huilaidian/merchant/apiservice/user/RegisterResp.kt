/*
 * Registration response wrapper whose body type is RegisterRspBody.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class RegisterResp : NewPublicResp<RegisterRspBody>()
