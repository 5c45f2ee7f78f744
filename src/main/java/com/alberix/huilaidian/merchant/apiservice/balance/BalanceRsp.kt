/*
 * Response type that fixes NewPublicResp's body type to Balance.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BalanceRsp : NewPublicResp<Balance>()
