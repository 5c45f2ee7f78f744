/*
 * Specialises NewPublicReq with UserInfoReqParam as its type argument and adds no members.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class UserInfoReq : NewPublicReq<UserInfoReqParam>()
