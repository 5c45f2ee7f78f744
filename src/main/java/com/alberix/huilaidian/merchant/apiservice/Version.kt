/*
 * Declares VERSION_URL as the compile-time constant string "version".
 */
package com.alberix.huilaidian.merchant.apiservice

const val VERSION_URL = "version"
