/*
 * Endpoint name constant used for the merchant modify request call.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MERCHANT_MODIFY = "mercModify"
