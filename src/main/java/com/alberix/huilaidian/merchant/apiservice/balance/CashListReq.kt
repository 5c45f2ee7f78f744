/*
 * Cash list request that binds NewPublicReq to BillReq as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class CashListReq : NewPublicReq<BillReq>()
