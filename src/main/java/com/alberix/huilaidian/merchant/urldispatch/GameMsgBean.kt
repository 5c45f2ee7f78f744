/*
 * Registers /turntable with no page targets, so a page value navigates nowhere and only page-less
 * URLs reach the listener.
 */
package com.alberix.huilaidian.merchant.urldispatch

class GameMsgBean : UrlBaseBean() {

    companion object {
        const val PATH = "/turntable"
    }

    override fun getPageAndId(): MutableList<Pair<String, Int>> {
        val list = mutableListOf<Pair<String, Int>>()
        return list
    }

}
