/*
 * Handles /D0Settle URLs, which offer a detail page and a runUpAccount billing-notice page.
 */
package com.alberix.huilaidian.merchant.urldispatch

import android.os.Bundle
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.msg.MsgDetailNativePageForBillingNoticeArgs

/**
 * 消息钱钱钱相关
 */
class SettleUrlBean : UrlBaseBean() {

    companion object {
        const val PATH = "/D0Settle"
    }

    var id: String? = null
    var cashNo: String? = null

    override fun getPageAndId(): MutableList<Pair<String, Int>> {
        val list = mutableListOf<Pair<String, Int>>()
        list.add("detail" to R.id.action_msg_to_settleDetailFragment)
        list.add("runUpAccount" to R.id.action_msgCenterFragment_to_msgDetailNativePageForBillingNotice)
        return list
    }

    /**
     * Only runUpAccount gets typed arguments, and a missing id becomes an empty string. The detail
     * page returns null here, so urlToPair falls back to a Bundle of raw query values such as id
     * and cashNo.
     */
    override fun toBundle(): Bundle? {
        return when (page) {
            "runUpAccount" -> MsgDetailNativePageForBillingNoticeArgs(id?: "").toBundle()
            else -> null
        }
    }
}
