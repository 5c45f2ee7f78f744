/*
 * Observer that renders newly arrived merchant data onto the page. It stores the object as the
 * fragment's mMrchInfo, which the click handlers read later. It then fills in the settlement type
 * and fee, animates the day and month amounts, and colours and labels both comparison percentages.
 * Every lookup goes through fragment.view!!, so it throws if it fires while the page has no view.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.widget.TextView
import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.utils.setCompareTextColor
import com.alberix.huilaidian.merchant.utils.toDoubleYuan

class MrchInfoObserver<T>(private val fragment:MrchPageFragment, private val storeId: String):Observer<T>{
    override fun onChanged(t: T) {
        // The cast assumes the observed value is a MrchInfo; any other type throws
        // ClassCastException.
        val mrchInfo=t as MrchInfo
        fragment.mMrchInfo=t

        // mrchInfo and mMrchInfo are the same object, so both now carry the storeId given at
        // construction.
        fragment.mMrchInfo.stoeId = storeId

        /**
         * 结算方式
         */
        fragment.view!!.findViewById<TextView>(R.id.tvSettleType)?.apply {
            text="结算方式："+mrchInfo.settleInfo?.settleName
        }

        /**
         * 设置结算费率信息
         */
        if (mrchInfo.settleInfo?.settleType=="1"){
            // Settle type "1" blanks the fee text; the else branch also covers a null settleInfo.
            fragment.view!!.findViewById<TextView>(R.id.tvSettleFee)?.apply {
                text=""
            }
        }else{
            fragment.view!!.findViewById<TextView>(R.id.tvSettleFee)?.apply {
                // settleFee is shown as per mille, e.g. 3 gives 附加服务费率：3‰.
                text="附加服务费率："+mrchInfo.settleFee+"‰"
            }
        }
        /**
         * 当日交易
         */
        fragment.view!!.findViewById<TextView>(R.id.tvDayAmount)?.let {
            fragment.setAnimatorAmount(it,mrchInfo.dayAmount.toDoubleYuan(),DayAmountUpdater(fragment,mrchInfo))
        }
        /**
         * 当月交易
         */
        fragment.view!!.findViewById<TextView>(R.id.tvMonthAmount)?.let {
            fragment.setAnimatorAmount(it,mrchInfo.monthAmount.toDoubleYuan(),MonthAmountUpdater(fragment,mrchInfo))
        }
        val dayCompare=mrchInfo.lastDayCompare.toDoubleYuan()
        fragment.view!!.findViewById<TextView>(R.id.tvDayCompare)?.apply {
            // The colour comes from the parsed value, while the label set below uses the raw
            // string plus a percent sign, e.g. "-2.5" gives -2.5%.
            setCompareTextColor(dayCompare)
        }
        fragment.view!!
            .findViewById<TextView>(R.id.tvDayCompare)?.apply {
                text="${mrchInfo.lastDayCompare}%"
            }

        val monthCompare=mrchInfo.lastMonthCompare.toDoubleYuan()
        fragment.view!!
            .findViewById<TextView>(R.id.tvMonthCompare)?.apply {
            setCompareTextColor(monthCompare)
        }
        fragment.view!!.findViewById<TextView>(R.id.tvMonthCompare)?.apply {
            text="${mrchInfo.lastMonthCompare}%"
        }
    }
}
