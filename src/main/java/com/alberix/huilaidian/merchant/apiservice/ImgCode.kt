/*
 * Relative endpoint path used for the image code request.
 */
package com.alberix.huilaidian.merchant.apiservice

const val IMAGE_CODE_URL = "imgCode"
