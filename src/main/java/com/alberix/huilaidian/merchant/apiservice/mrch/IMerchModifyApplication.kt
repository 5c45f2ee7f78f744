/*
 * Endpoint name constant used for the merchant modify application request call.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val MERCHANT_MODIFY_APPLICATION = "mercModifyApplication"
