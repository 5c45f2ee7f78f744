/*
 * Withdrawal detail response whose body is a BillDetailRsp.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class CashDetailRsp : NewPublicResp<BillDetailRsp>()
