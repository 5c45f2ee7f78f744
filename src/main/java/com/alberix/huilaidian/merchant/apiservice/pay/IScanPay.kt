/*
 * Defines the relative path constant for the scan-pay endpoint.
 */
package com.alberix.huilaidian.merchant.apiservice.pay

const val SCAN_PAY_URL = "scanPay"
