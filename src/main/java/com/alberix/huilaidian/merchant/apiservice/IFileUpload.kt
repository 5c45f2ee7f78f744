/*
 * Relative endpoint paths for picture upload, in a plain form and a cos-prefixed form.
 */
package com.alberix.huilaidian.merchant.apiservice

const val FILE_UPLOAD_URL = "app/pic"

const val FILE_UPLOAD_COS_URL = "cos/app/pic"
