/*
 * Endpoint name constant used for the merchant bind request call.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MERCHANT_BIND = "mercBind"
