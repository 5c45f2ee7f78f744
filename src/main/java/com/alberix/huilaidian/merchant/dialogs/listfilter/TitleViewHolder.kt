/*
 * Plain title row for the filter list. The FACTORY companion inflates the title layout against the
 * parent without attaching it, and setTitle writes into its single TextView, doing nothing if that
 * view is missing.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R

class TitleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    companion object FACTORY {
        fun create(parent: ViewGroup): TitleViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settle_list_filter_title, parent, false)
            return TitleViewHolder(view)
        }
    }

    private val titleView = itemView.findViewById<TextView>(R.id.tv_text)

    fun setTitle(title: String) {
        titleView?.text = title
    }
}
