/*
 * Binds the generic NewPublicResp to StoreQrPicRespParam, which holds the QR picture URL.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class StoreQrPicResp : NewPublicResp<StoreQrPicRespParam>()
