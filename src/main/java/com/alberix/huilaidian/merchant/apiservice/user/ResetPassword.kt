/*
 * Relative endpoint name for the resetPassword call, with no file suffix.
 */
package com.alberix.huilaidian.merchant.apiservice.user

const val RESET_PASSWORD_URL = "resetPassword"
