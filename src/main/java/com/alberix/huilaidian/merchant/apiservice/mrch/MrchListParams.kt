/*
 * Parameters for MrchListReq: mercBelong starts null and carries the MercBelong annotation, while
 * flag defaults to "1".
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.annotation.MercBelong

data class MrchListParams(
    @MercBelong
    var mercBelong: String? = null,
    var flag: String? = "1")
