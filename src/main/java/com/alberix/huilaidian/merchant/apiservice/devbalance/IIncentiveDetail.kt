/*
 * Holds the relative endpoint path for the incentive detail request.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

const val INCENTIVE_DETAIL_URL = "point/incentiveDetail"
