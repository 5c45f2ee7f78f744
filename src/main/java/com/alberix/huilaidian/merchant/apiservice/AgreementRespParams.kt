/*
 * Agreement response fields, made up of two URL strings and a version number, all nullable.
 */
package com.alberix.huilaidian.merchant.apiservice

class AgreementRespParams {
    var urlWithLatest: String? = null
    var urlWithMarker: String? = null
    var versionNo: String? = null
}
