/*
 * Holds the merchant name, merchant code and nested store list views from multi_mer_adapter for
 * MultiMerchantAdapter to bind; each id must exist in that layout.
 */
package com.alberix.huilaidian.merchant.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R

class MultiMerchantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView = itemView.findViewById<TextView>(R.id.tvMultiMerName)
    val codeView: TextView = itemView.findViewById<TextView>(R.id.tvMultiMerCode)
    val storeList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rvMultiStore)

}
