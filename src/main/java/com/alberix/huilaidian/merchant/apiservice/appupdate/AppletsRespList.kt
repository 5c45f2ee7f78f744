/*
 * Response payload holding the list of updated mini-programs, which may be null.
 */
package com.alberix.huilaidian.merchant.apiservice.appupdate

data class AppletsRespList(var appletsIdUpdatedList: List<AppletsRespParam>? = null)
