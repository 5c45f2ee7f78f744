/*
 * Defines the relative path constant for real-name authentication requests.
 */
package com.alberix.huilaidian.merchant.apiservice.realname

const val REAL_NAME_AUTH = "realNameAuth"
