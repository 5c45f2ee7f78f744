/*
 * One mini-program identifier paired with its version string; both are nullable.
 */
package com.alberix.huilaidian.merchant.apiservice.appupdate

data class AppletsReqParam(var appletsId: String? = null,

                           var appletsVersion: String? = null)
