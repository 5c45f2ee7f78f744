/*
 * Cash list response that binds NewPublicResp to BillRsp as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class CashListRsp : NewPublicResp<BillRsp>()
