/*
 * Response type that binds NewPublicResp to CashLimitRespBody as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class CashLimitRsp : NewPublicResp<CashLimitRespBody>()
