/*
 * Holds the result of the elec code query: elecCodeUrl and equipCsn, both nullable and defaulting
 * to null.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class QueryElecCodeBody(
    var elecCodeUrl: String? = null,
    var equipCsn: String? = null

)
