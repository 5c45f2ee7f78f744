/*
 * Declares STATISTICS_AMT, the relative v3 statistics summary path, as a compile-time constant.
 */
package com.alberix.huilaidian.merchant.apiservice.home

const val STATISTICS_AMT="v3/statistics/summary"
