/*
 * Success callback for the set-token-amount request; it ignores the response body and sets
 * setAmountResult to "1".
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.mrch.IMrchSetTokenAmountBody

class SetTokenAmountInfoResultHandler(private val these: PaymentCodeViewModel) : Function1<IMrchSetTokenAmountBody?, Unit> {
    override fun invoke(params: IMrchSetTokenAmountBody?) {
        these.setAmountResult.value= "1"
    }
}
