/*
 * Compile-time name string for the device bill call, spelled deviceBillList here.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

const val DEVICE_BILLS_URL = "deviceBillList"
