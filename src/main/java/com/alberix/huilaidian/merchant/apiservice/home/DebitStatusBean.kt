/*
 * Declares two relative v3 endpoint paths and APP_CONFIG_ID, which DebitStatusReqParam uses as its
 * default appConfigId.
 */
package com.alberix.huilaidian.merchant.apiservice.home

const val DEBIT_STATUS="v3/storeList"
const val HZG_STATUS="v3/appConfig/shopkeeper/status"
const val APP_CONFIG_ID="1607660476053725185"
