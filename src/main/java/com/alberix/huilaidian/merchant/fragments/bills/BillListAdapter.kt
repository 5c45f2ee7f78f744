/*
 * Binds a paged list of TransBill records to bill rows. Each row shows the date, the amount, the
 * transaction count and two change-versus-previous-period figures, each with a sign and a color.
 * The host sets the click and list-change hooks and monthMode. The hooks are read at each click or
 * list change, so they can be replaced at any time.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.bills.TransBill
import com.alberix.huilaidian.merchant.utils.setCompareTextColor
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import kotlin.math.abs

internal class BillListAdapter : PagedListAdapter<TransBill,BillItemHolder>(DiffCallback()){

    /**
     * Called with the bill at the tapped row. The default does nothing, and placeholder rows never
     * reach it.
     */
    var itemClickListener: ((TransBill)->Unit) = {}

    var onCurrentListChangedListener:((previousList:PagedList<TransBill>?,currentList:PagedList<TransBill>?)-> Unit) = { _, _ -> }

    /**
     * Only chooses the comparison label: true shows previous month, false previous day. Rows
     * already on screen keep their old label until they are bound again.
     */
    var monthMode:Boolean = false

    override fun getItemId(position: Int): Long {
        // Placeholder rows, which are null while paging, get NO_ID. Loaded items use their hash
        // code, so ids are only as distinct as TransBill's hashCode.
        return getItem(position)?.hashCode()?.toLong() ?: RecyclerView.NO_ID
    }

    override fun onCurrentListChanged(
        previousList: PagedList<TransBill>?,
        currentList: PagedList<TransBill>?
    ) {
        super.onCurrentListChanged(previousList, currentList)
        // Runs after the superclass has swapped in the new list, so the callback sees the adapter
        // already holding currentList.
        onCurrentListChangedListener.invoke(previousList, currentList)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BillItemHolder, position: Int) {
        val item = getItem(holder.adapterPosition)
        if (item != null) {
            holder.tvTime?.text = item.billDate
            holder.tvAmount?.text = yuan2formatYuan(item.transAmt)
            // The sign comes from the value times 100, truncated toward zero. Any value strictly
            // between -0.01 and 0.01 gets no sign: 0.005 gives 0.5, toInt 0, no flag, while -0.3
            // gives -30, so "-".
            val rate = item.lastAmtCompare.toDoubleYuan() * 100
            val amountFlag = when{
                rate.toInt() > 0 -> "+"
                rate.toInt() == 0 -> ""
                else -> "-"
            }

            // The printed magnitude is the absolute value without the ×100 scaling, with the sign
            // added in front.
            holder.tvAmountCompare?.text = "${amountFlag}${yuan2formatYuan(abs(item.lastAmtCompare.toDoubleYuan()))}%"
            holder.tvAmountCompare?.apply { setCompareTextColor(item.lastAmtCompare.toDoubleYuan()) }

            holder.tvNumber?.text = item.transNum
            // Uses the same sign rule as the amount comparison.
            val numberRate = item.lastNumCompare.toDoubleYuan() * 100
            val numberFlag = when{
                numberRate.toInt() > 0 -> "+"
                numberRate.toInt() == 0 -> ""
                else -> "-"
            }
            holder.tvNumberCompare?.text = "${numberFlag}${yuan2formatYuan(abs(item.lastNumCompare.toDoubleYuan()))}%"
            holder.tvNumberCompare?.apply { setCompareTextColor(item.lastNumCompare.toDoubleYuan()) }

            val compareText = if (monthMode) "同比上月" else "同比昨日"
            holder.tvAmountCompareLabel?.text = compareText
            holder.tvNumberCompareLabel?.text = compareText
        }
        // The handler reads the item again at click time. It therefore follows list updates made
        // after binding and ignores rows that are still placeholders.
        holder.itemView.setOnClickListener {
            val bill = getItem(holder.adapterPosition)
            if (bill != null) {
                itemClickListener.invoke(bill)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_bill_list_item_view,parent,false)
        return BillItemHolder(view)
    }
}
