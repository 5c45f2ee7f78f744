/*
 * Compile-time name string for the bill list call, shared by its callers.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

const val BILL_LIST_URL = "billList"
