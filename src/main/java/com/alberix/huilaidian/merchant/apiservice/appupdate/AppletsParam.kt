/*
 * Holds the relative request path for the mini-program version check.
 */
package com.alberix.huilaidian.merchant.apiservice.appupdate

const val APPLETS_VERSION = "v3/applets/version"
