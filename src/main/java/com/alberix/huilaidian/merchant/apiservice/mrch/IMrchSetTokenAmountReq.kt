/*
 * The init block preloads reqBody with an empty params object, so callers can assign its fields
 * directly.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class IMrchSetTokenAmountReq : NewPublicReq<IMrchSetTokenAmountParams>(){
    init {
        reqBody = IMrchSetTokenAmountParams()
    }
}
