/*
 * Holds a row inflated from the check-title layout. It exposes no fields or binding methods, so
 * the row shows the layout as inflated.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R

class TitleCheckViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): TitleCheckViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_settle_list_filter_check_title, parent, false)
            return TitleCheckViewHolder(view)
        }
    }
}
