/*
 * Declares one top-level string constant, visible across the package.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val NAGENT_MERCH_INFO_URL = "nagentMercInfo"
