/*
 * Endpoint name constant used for the merchant area limit request.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MRCH_AREA_LIMIT_URL = "mercLimit"
