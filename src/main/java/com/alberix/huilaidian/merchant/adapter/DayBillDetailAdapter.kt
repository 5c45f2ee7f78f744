/*
 * Fills each row with one DayBillDetail's name, number and formatted amount. The adapter keeps a
 * reference to the caller's list, so the caller must notify it after changing that list. A null
 * list counts as empty.
 */
package com.alberix.huilaidian.merchant.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetail
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

/**
 * Per-merchant rows of one day's bill. The list is the caller's own, changed in place.
 */
class DayBillDetailAdapter(context: Context, private val data: List<DayBillDetail>?) :
    RecyclerView.Adapter<DayBillDetailAdapter.ItemViewHolder>() {
    /**
     * Uses the constructor's context rather than the parent's.
     */
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(inflater.inflate(R.layout.item_day_bill_detail, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A null list or missing row returns without touching the holder's views.
        val detail = data?.getOrNull(position) ?: return
        holder.name?.text = detail.mercName
        holder.no?.text = detail.mercNo
        holder.amount?.text = detail.billAmt.yuan2formatYuan()
    }

    override fun getItemCount(): Int = data?.size ?: 0

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView? = itemView.findViewById(R.id.tv_merc_name)
        val no: TextView? = itemView.findViewById(R.id.tv_merc_no)
        val amount: TextView? = itemView.findViewById(R.id.tv_bill_amt)
    }
}
