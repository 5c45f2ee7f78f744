/*
 * Body type for MrchJurisdictionResp; denyList defaults to null, so callers must handle its
 * absence.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class MrchJurisdictionBody(
    var denyList: List<String>? = null)
