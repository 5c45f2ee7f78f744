/*
 * Declares HOME_BUS_REPORT, a relative v3 statistics path, as a compile-time constant.
 */
package com.alberix.huilaidian.merchant.apiservice.home

const val HOME_BUS_REPORT="v3/statistics/waterReport"
