/*
 * Payload of the mini-program version request; the list may be null.
 */
package com.alberix.huilaidian.merchant.apiservice.appupdate

data class AppletsReqList(var appletsIdList: List<AppletsReqParam>? = null)
