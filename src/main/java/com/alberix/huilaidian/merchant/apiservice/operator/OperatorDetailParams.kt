/*
 * Request parameters that name the operator, by operateNo, whose detail is fetched.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class OperatorDetailParams(
    var operateNo : String = ""
)
