package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

/**
 * Passed to setAnimatorAmount. When invoked, it writes the raw monthAmount string into
 * tvMonthAmount, unless the page's view is gone by then (the merchant list was refreshed meanwhile).
 */
class MonthAmountUpdater(private val fragment:MrchPageFragment,private val mrchInfo: MrchInfo):()->Unit {
    override fun invoke() {
        fragment.view?.findViewById<TextView>(R.id.tvMonthAmount)?.text=mrchInfo.monthAmount
    }
}
