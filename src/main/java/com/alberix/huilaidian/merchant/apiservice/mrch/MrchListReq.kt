/*
 * Merchant list request that assigns a default MrchListParams body on construction, so reqBody is
 * set before any field is changed.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MrchListReq : NewPublicReq<MrchListParams>() {
    init {
        reqBody = MrchListParams()
    }
}
