/*
 * Withdrawal response over WithdrawRsp; isMsgCodeError is true only when retCode equals one of
 * three fixed codes, so a null retCode gives false.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class CashRsp: NewPublicResp<WithdrawRsp>() {
    fun isMsgCodeError() = "300010" == retCode || "200004" == retCode || "300013" == retCode
}
