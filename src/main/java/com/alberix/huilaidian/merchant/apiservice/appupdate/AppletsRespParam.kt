/*
 * One mini-program update entry; all five fields are nullable but have no defaults, so the
 * constructor needs each one.
 */
package com.alberix.huilaidian.merchant.apiservice.appupdate

data class AppletsRespParam(var appletsId: String?,
                            var appletsName: String?,
                            var logoUrl: String?,
                            var packageUrl: String?,
                            var appletsVersion: String?)
