/*
 * Shared constant that names the mercStatus request path.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MRCH_STATUS_URL = "mercStatus"
