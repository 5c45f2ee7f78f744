/*
 * Request body with a single nullable field that stays null unless assigned.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class NagentMerchInfoReqBody {
    var mercNo: String? = null
}
