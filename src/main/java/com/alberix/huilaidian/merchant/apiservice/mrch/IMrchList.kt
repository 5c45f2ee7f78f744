/*
 * Endpoint name constant used for the merchant list request call.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MRCH_LIST_URL = "mercList"
