/*
 * Holds the relative endpoint path used to fetch one operator's detail.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

const val OPERATOR_DETAIL_URL = "operator/detail"
