/*
 * Supplies a newly constructed default TradeListParams on every call, never a shared instance.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListParams

internal object TradeParamsProvider: () -> TradeListParams {
    override fun invoke(): TradeListParams = TradeListParams()
}
