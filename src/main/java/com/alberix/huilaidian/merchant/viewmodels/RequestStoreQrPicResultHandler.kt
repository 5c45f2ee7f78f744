/*
 * Success callback that puts the returned QR picture URL, or null for a null response, into
 * qrPicUrl.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicRespParam

class RequestStoreQrPicResultHandler(private val that: PaymentCodeViewModel) :
    Function1<StoreQrPicRespParam?, Unit> {
    override fun invoke(respParam: StoreQrPicRespParam?) {
        that.qrPicUrl.value = respParam?.qrPicUrl
    }
}
