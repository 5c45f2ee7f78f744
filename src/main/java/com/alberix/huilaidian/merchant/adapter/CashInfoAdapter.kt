/*
 * Each CashInfo becomes a row of name, time, formatted amount and, for withdrawals only, a status.
 * The type and status codes are read through CashType.fromCode and CashStatus.fromCode. A click
 * reports the holder's adapter position at click time to the listener, not the position it was
 * bound at.
 */
package com.alberix.huilaidian.merchant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.CashStatus
import com.alberix.huilaidian.merchant.CashType
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.balance.CashInfo
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

/**
 * Balance records (withdrawals, returns, subsidies). The click listener gets the row position.
 */
class CashInfoAdapter(private val data: List<CashInfo>) : RecyclerView.Adapter<CashInfoAdapter.ItemViewHolder>() {
    private var itemClickListener: (Int) -> Unit = {}

    fun setItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cash_info, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val info = data[position]
        val type = CashType.fromCode(info.cashType)
        // The server's name comes first, and the type's own msg is the fallback.
        holder.name?.text = info.cashName ?: type.msg
        holder.time?.text = info.cashTime
        holder.amount?.text = info.cashAmt.yuan2formatYuan()
        // Only withdrawals have a status.
        holder.status?.visibility = if (type == CashType.WITHDRAW) View.VISIBLE else View.GONE
        // The text is set even when the row hides it.
        holder.status?.text = CashStatus.fromCode(info.cashStatus).msg
        // The position is read when the click happens, so it follows moved rows. It is NO_POSITION
        // (-1) for a row being removed.
        holder.itemView.setOnClickListener { itemClickListener(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = data.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView? = itemView.findViewById(R.id.tv_cash_name)
        val time: TextView? = itemView.findViewById(R.id.tv_cash_time)
        val amount: TextView? = itemView.findViewById(R.id.tv_cash_amt)
        val status: TextView? = itemView.findViewById(R.id.tv_cash_status)
    }
}
