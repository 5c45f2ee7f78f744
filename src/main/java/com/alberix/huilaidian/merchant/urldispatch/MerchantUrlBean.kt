/*
 * Handles /mrchcenter URLs. Gson fills mrchNo and remark from query parameters, and page=detail
 * navigates to the merchant detail graph.
 */
package com.alberix.huilaidian.merchant.urldispatch

import android.os.Bundle
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchDetailFragmentArgs

class MerchantUrlBean : UrlBaseBean() {

    companion object {
        const val PATH = "/mrchcenter"
    }

    var mrchNo: String? = null
    var remark: String? = null

    override fun getPageAndId(): MutableList<Pair<String, Int>> {
        val list = mutableListOf<Pair<String, Int>>()
        list.add("detail" to R.id.action_msg_to_mrch_detail_graph)
        return list
    }

    override fun toBundle(): Bundle? {
        return when (page) {
            "detail" -> MrchDetailFragmentArgs(MrchInfo().also {
                it.mercNo = mrchNo
            }, null).toBundle()
            else -> null
        }
    }
}
