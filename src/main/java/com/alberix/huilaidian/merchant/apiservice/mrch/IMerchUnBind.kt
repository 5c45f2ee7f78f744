/*
 * Endpoint name constant used for the merchant unbind request call.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MERCHANT_UNBIND = "mercUnBind"
