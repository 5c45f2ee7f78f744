/*
 * Holds the cashNo and page query fields of links whose path is PATH.
 */
package com.alberix.huilaidian.merchant.fragments.msg

class SettleMsgBean : MsgBaseBean() {
    var cashNo: String? = null
    var page: String? = null

    companion object {
        const val PATH = "/D0Settle"
    }
}
