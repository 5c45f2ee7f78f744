/*
 * Looks up the row's merchant name, store name, delete button and divider views once when the
 * holder is created; each is nullable, so a layout lacking an id leaves that field null.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chengshipay.chengbao.R

class StoreLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvMrchName: TextView? = itemView.findViewById(R.id.tvMrchName)
    val tvStoreName: TextView? = itemView.findViewById(R.id.tvStoreName)
    val btnDelete: View? = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.btnDelete)
    val ivDivider: View? = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.ivDivider)
}
