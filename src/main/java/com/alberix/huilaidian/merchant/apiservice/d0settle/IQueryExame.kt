/*
 * Holds the relative path of the settle queryExame endpoint.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

const val SETTLE_QUERY_EXAME_URL = "settle/queryExame"
