/*
 * Query parameters; mercNo defaults to an empty string and refresh to 0.
 */
package com.alberix.huilaidian.merchant.apiservice

class QueryActivityMercDetailReqParam {
    var mercNo: String = ""
    var refresh: Int = 0
}
