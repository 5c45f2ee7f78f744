/*
 * Response type whose body is a BankCardNoRspBody.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BankCardNoRsp : NewPublicResp<BankCardNoRspBody>()
