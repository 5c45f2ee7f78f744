package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

/**
 * Passed to setAnimatorAmount. When invoked, it writes the raw monthAmount string into
 * tvMonthAmount, and the fragment's view must exist at that time.
 */
class MonthAmountUpdater(private val fragment:MrchPageFragment,private val mrchInfo: MrchInfo):()->Unit {
    override fun invoke() {
        fragment.view!!.findViewById<TextView>(R.id.tvMonthAmount)?.text=mrchInfo.monthAmount
    }
}
