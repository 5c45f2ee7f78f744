/*
 * Endpoint name constants for the two merchant appeal calls.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MERC_APPEAL_URL = "mercAppeal"

const val MERC_APPEAL_URL2 = "mercAppeal2"
