/*
 * Holds the start and end text fields of the time-range row. It renders a nullable Calendar into
 * each field as year-month-day hour:minute text, or as empty text when the Calendar is null.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.toFormatString
import java.util.Calendar

class TimeScopeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        /**
         * Inflates without attaching, leaving the RecyclerView to add the view.
         */
        fun create(parent: ViewGroup): TimeScopeViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_time_scope, parent, false)
            return TimeScopeViewHolder(view)
        }
    }

    /**
     * Nullable because the inflated layout may lack the id; each use, here and in the adapter,
     * goes through a safe call.
     */
    val startView: TextView? = itemView.findViewById(R.id.tvStart)
    val endView: TextView? = itemView.findViewById(R.id.tvEnd)

    fun setEndText(endTime: Calendar?) {
        endView?.run {
            text = endTime?.toFormatString("yyyy-MM-dd HH:mm") ?: ""
        }
    }

    fun setStartText(startTime: Calendar?) {
        startView?.run {
            text = startTime?.toFormatString("yyyy-MM-dd HH:mm") ?: ""
        }
    }
}
