/*
 * URL constant naming the SMS code endpoint.
 */
package com.alberix.huilaidian.merchant.apiservice

const val SMS_CODE_URL = "smsCode"
