/*
 * Holds the two text views of a store-link row; both are nullable, so a layout lacking either id
 * leaves that field null.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chengshipay.chengbao.R

class DetailStoreLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvMrchName: TextView? = itemView.findViewById(R.id.tvMrchName)
    val tvStoreName: TextView? = itemView.findViewById(R.id.tvStoreName)
}
