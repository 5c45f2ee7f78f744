/*
 * Handles /subsidy URLs with detail and billDetail pages. It keeps the default null toBundle, so
 * both destinations get raw query strings such as cashNo as Bundle extras.
 */
package com.alberix.huilaidian.merchant.urldispatch

import com.alberix.huilaidian.merchant.R

/**
 * 消息补贴中心相关
 */
class SubsidyUrlBean : UrlBaseBean() {

    companion object {
        const val PATH = "/subsidy"
    }

    var cashNo: String? = null

    override fun getPageAndId(): MutableList<Pair<String, Int>> {
        val list = mutableListOf<Pair<String, Int>>()
        list.add("detail" to R.id.action_msg_to_with_detail_graph)
        list.add("billDetail" to R.id.action_msg_to_dayBillDetailFragment)
        return list
    }
}
