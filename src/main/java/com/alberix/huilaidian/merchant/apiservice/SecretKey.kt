/*
 * URL constant naming the secret key endpoint.
 */
package com.alberix.huilaidian.merchant.apiservice

const val SECRET_KEY_URL = "secretKey"
