/*
 * Response type whose body is a BalanceUserInfo.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BalanceUserInfoRsp : NewPublicResp<BalanceUserInfo>()
