/*
 * Specialises NewPublicResp with UserInfo as its type argument and adds no members.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class UserInfoResp : NewPublicResp<UserInfo>()
