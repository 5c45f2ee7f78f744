/*
 * Compile-time name string for the bill detail call, shared by its callers.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

const val BILL_DETAIL_URL = "billDetail"
