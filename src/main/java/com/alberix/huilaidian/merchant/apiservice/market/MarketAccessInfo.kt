/*
 * Declares one compile-time string constant used as a relative request path.
 */
package com.alberix.huilaidian.merchant.apiservice.market

const val ACCESS_INFO_URL = "accessInfo"
