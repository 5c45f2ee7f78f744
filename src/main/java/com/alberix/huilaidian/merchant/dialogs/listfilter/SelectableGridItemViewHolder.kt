/*
 * Wraps one grid cell inflated from layout_filter_grid_dialog_item. The title TextView is looked
 * up once at construction, so SelectableGridAdapter can set its text on each bind through
 * getTitleView.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.base.R

/**
 * title 格子元素的 view holder
 */
class SelectableGridItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = itemView.findViewById(R.id.tv_name)

    companion object {
        fun create(parent: ViewGroup): SelectableGridItemViewHolder {
            val context = parent.context
            // Inflates without attaching to the parent, since the RecyclerView attaches the view
            // itself.
            return SelectableGridItemViewHolder(
                LayoutInflater.from(context)
                .inflate(com.alberix.huilaidian.merchant.R.layout.layout_filter_grid_dialog_item, parent, false)
            )
        }
    }

    fun getTitleView() = titleView
}
