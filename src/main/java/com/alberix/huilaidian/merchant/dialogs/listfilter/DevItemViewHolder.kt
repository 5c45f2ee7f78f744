/*
 * Holds a single name row for the device selector list and formats the name with an optional
 * alias.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.base.R

class DevItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): DevItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.alberix.huilaidian.merchant.R.layout.layout_dialog_dev_selector_item, parent, false)
            return DevItemViewHolder(
                view
            )
        }
    }

    val tvName: TextView? = itemView.findViewById(R.id.tv_name)

    fun bindName(
        name: String,
        aliasName: String
    ) {
        // With a non-empty alias, the text is rendered from HTML as the name, a grey bar, then the
        // alias; an empty alias leaves the plain name, so no separator appears.
        val formattedString: CharSequence = if (aliasName.isNotEmpty()) {
            HtmlCompat.fromHtml(
                "$name  <font color=\"#818181\">|</font>  $aliasName",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else name
        // tvName is nullable, so binding does nothing when the view lacks that id.
        tvName?.text = formattedString
    }

}
