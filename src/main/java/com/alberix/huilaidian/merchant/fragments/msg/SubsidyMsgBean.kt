/*
 * Holds the cashNo, page and billDate query fields read from links whose path is PATH.
 */
package com.alberix.huilaidian.merchant.fragments.msg

class SubsidyMsgBean : MsgBaseBean() {
    var cashNo: String? = null
    var page: String? = null
    var billDate: String? = null

    companion object {
        const val PATH = "/subsidy"
    }
}
