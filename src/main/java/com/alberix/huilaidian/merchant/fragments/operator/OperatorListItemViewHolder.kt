/*
 * Holds a list row's view and looks up its name, number, store and menu views once when created,
 * so binding doesn't search the layout again; each is null if the layout lacks that id.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chengshipay.chengbao.R

class OperatorListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvName: TextView? = itemView.findViewById(R.id.tvName)
    val tvNo: TextView? = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvNo)
    val tvStore: TextView? = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.tvStore)
    val btnMenus: View? = itemView.findViewById(com.alberix.huilaidian.merchant.R.id.btnMenus)
}
