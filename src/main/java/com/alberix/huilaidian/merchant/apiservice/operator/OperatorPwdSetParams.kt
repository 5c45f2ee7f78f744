/*
 * Operator number and password, both non-null and empty by default.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class OperatorPwdSetParams (

    var operateNo: String = "",
    var operatePwd: String = ""
)
