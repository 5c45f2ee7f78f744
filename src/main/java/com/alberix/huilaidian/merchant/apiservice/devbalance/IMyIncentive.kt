/*
 * Holds the relative endpoint path string for the my-incentive request.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

const val MY_INCENTIVE_URL = "point/myIncentive"
