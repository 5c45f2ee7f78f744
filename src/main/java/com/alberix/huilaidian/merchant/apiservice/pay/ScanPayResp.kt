/*
 * Wraps a TradeDetail response and chooses which failure text to show.
 */
package com.alberix.huilaidian.merchant.apiservice.pay

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail

class ScanPayResp : NewPublicResp<TradeDetail>() {
    override fun message() = when {
        !isSuccess() -> super.message()
        // A null body compares as null, not false, so it yields empty text.
        isSuccess() && respBody?.isSuccess() == false -> respBody?.transMsg ?: ""
        else -> ""
    }
}
