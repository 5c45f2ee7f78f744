/*
 * Holds the name, code, mark, head-store label and background views from multi_store_adapter so
 * MultiStoreAdapter can bind them without repeated lookups; background is a plain View because
 * only its drawable changes.
 */
package com.alberix.huilaidian.merchant.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R

class MultiStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.tvMultiStoreName)
    val codeView: TextView = itemView.findViewById<TextView>(R.id.tvMultiStoreCode)
    val markView: TextView = itemView.findViewById<TextView>(R.id.tvMultiStoreMark)
    val hostLabelView: TextView = itemView.findViewById<TextView>(R.id.tvMultiHostLab)
    val background: View = itemView.findViewById<View>(R.id.llStoreBg)
}
