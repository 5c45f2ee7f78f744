/*
 * Caches the text views of one bill row, looked up once per holder so binding avoids repeated
 * findViewById calls.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chengshipay.chengbao.R

internal class BillItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    /**
     * Ids come from two different R classes; each must exist in the inflated layout, or
     * construction fails on a null view.
     */
    val tvAmountCompare: TextView = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvAmountCompare)
    val tvNumber: TextView = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvNumber)
    val tvNumberCompare: TextView = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvNumberCompare)
    val tvAmountCompareLabel: TextView = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvAmountCompareLabel)
    val tvNumberCompareLabel: TextView = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvNumberCompareLabel)


}
