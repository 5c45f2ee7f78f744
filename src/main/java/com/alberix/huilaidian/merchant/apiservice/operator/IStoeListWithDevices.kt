/*
 * Holds the relative endpoint path operator/stoeListWithDevices as a constant.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

const val STOE_LIST_WITH_DEVICES_URL = "operator/stoeListWithDevices"
