/*
 * Parameter body for MrchInfoReq, carrying one optional merchant number that defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class MrchInfoParams(
    var mercNo: String? = null)
