/*
 * Relative endpoint name for the register call, with no file suffix.
 */
package com.alberix.huilaidian.merchant.apiservice.user

const val REGISTER_URL = "register"
