/*
 * Names the merchant, by mercNo, whose star info is requested.
 */
package com.alberix.huilaidian.merchant.apiservice

class StarMercInfoReqParams {
    var mercNo: String? = null
}
