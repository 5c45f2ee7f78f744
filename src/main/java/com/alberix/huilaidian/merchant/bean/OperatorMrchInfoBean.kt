/*
 * A plain data holder that gets equals, hashCode, copy and toString from being a data class.
 */
package com.alberix.huilaidian.merchant.bean

data class OperatorMrchInfoBean(
        val name: String?,
        val mobile: String?,
        val latestOperator: Int,
        val jrnNo: String,
        val operatorTotalSize: Int?
)
