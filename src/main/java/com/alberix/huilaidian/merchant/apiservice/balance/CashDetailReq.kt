/*
 * Withdrawal detail request wrapping a BillDetailReq that carries cashNo.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class CashDetailReq : NewPublicReq<BillDetailReq>()
