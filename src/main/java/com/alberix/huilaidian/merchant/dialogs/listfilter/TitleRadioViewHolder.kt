/*
 * Filter-list row showing a title above a radio group. The FACTORY companion inflates the row
 * layout against the parent without attaching it. Callers then set the title and wire the choices
 * themselves through the exposed RadioGroup.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R

internal class TitleRadioViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    companion object FACTORY {
        fun create(parent: ViewGroup): TitleRadioViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settle_list_filter_radio_title, parent, false)
            return TitleRadioViewHolder(view)
        }
    }

    private val titleText = itemView.findViewById<TextView>(R.id.tv_title)
    private val radioGroup = itemView.findViewById<RadioGroup>(R.id.rg)
    private val radioInner = itemView.findViewById<RadioButton>(R.id.rb_inner)
    private val radioOut = itemView.findViewById<RadioButton>(R.id.rb_out)

    fun setTitle(title: String) {
        titleText.text = title
    }

    /**
     * Callers attach their own check-change listener here, since the holder keeps no selection
     * state.
     */
    fun getRadioGroup(): RadioGroup {
        return radioGroup
    }

}
