/*
 * Parameters for MrchJurisdictionReq; mercSource is non-nullable and defaults to an empty string.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class MrchJurisdictionParams(
    var mercSource: String = "")
