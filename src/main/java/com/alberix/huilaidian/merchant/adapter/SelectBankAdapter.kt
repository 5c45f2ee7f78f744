/*
 * Lists banks for the user to pick from. setData swaps in a new list and redraws every row.
 * onBindViewHolder fills each row with the bank name, and with a bank icon only when the adapter
 * was built with SelectBankType.BANK. A tap on a row hands that row's BankInfo to the listener
 * given to setOnItemClickListener.
 */
package com.alberix.huilaidian.merchant.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.fragments.bankcard.SelectBankType
import com.alberix.huilaidian.merchant.utils.glideLoadBank

class SelectBankAdapter(
    private var data: List<BankInfo>,
    private val selectBankType: SelectBankType?
) : RecyclerView.Adapter<SelectBankAdapter.ViewHolder>() {

    private val logTag = "SelectBankAdapter"

    fun setOnItemClickListener(listener: (BankInfo) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Defaults to a no-op. The row click lambdas read this property at tap time, so a listener set
     * after rows are bound still takes effect.
     */
    private var onItemClickListener: (BankInfo) -> Unit = {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bankName.text = data[position].bankName

        if (selectBankType == SelectBankType.BANK) {
            holder.bankIcon.visibility = View.VISIBLE
            holder.bankIcon.glideLoadBank(holder.itemView.context, data[position].bankId.orEmpty(), false)
        } else {
            // Visibility is set in both branches because a recycled holder keeps the previous
            // row's state; a null selectBankType also hides the icon.
            holder.bankIcon.visibility = View.GONE
        }

        holder.itemView.setOnClickListener { onItemClickListener(data[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_bank, parent, false)
        )

    override fun getItemCount(): Int = data.size

    /**
     * 更新数据
     */
    fun setData(data: List<BankInfo>) {
        Log.d(logTag, "setData: data==$data")
        this.data = data
        // The whole list is replaced, so every visible row is rebound rather than only the changed
        // ones.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bankIcon: ImageView = itemView.findViewById(R.id.bank_icon)
        val bankName: TextView = itemView.findViewById(R.id.bank_name)
    }
}
