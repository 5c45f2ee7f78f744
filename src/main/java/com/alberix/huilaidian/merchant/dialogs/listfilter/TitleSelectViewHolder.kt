/*
 * Filter-list row with a title and an optional three-option selector. bind writes the title and
 * shows or hides the selector. It then gives all three buttons one shared listener that turns the
 * clicked view into an index for the caller's callback. Finally it recolours the options so the
 * one at curIndex stands out. A click does not recolour anything by itself, so the caller must
 * bind again with the new index to move the highlight.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R

class TitleSelectViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object FACTORY {
        fun create(parent: ViewGroup): TitleSelectViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settle_list_filter_select_title, parent, false)
            return TitleSelectViewHolder(view)
        }
    }

    private class ClickListener(private val listener: ((Int)->Unit)): View.OnClickListener {
        override fun onClick(view: View?) {
            // Maps view ids to indices: all is 0, on-line is 1 and off-line is 2. A null or
            // unknown view falls back to 0, so the callback always gets a value.
            val idPositionMap = mapOf(R.id.rb_all to 0, R.id.rb_on_line to 1, R.id.rb_off_line to 2)
            listener(idPositionMap[view?.id?:-1]?:0)
        }
    }

    private val textView = itemView.findViewById<TextView>(R.id.tv_text)
    private val selectGroup = itemView.findViewById<LinearLayout>(R.id.rg_select)
    private val allButton = itemView.findViewById<TextView>(R.id.rb_all)
    private val offLineButton = itemView.findViewById<TextView>(R.id.rb_off_line)
    private val onLineButton = itemView.findViewById<TextView>(R.id.rb_on_line)

    /**
     * Colours by child position inside the inner RadioGroup, not by view id. An index outside 0
     * until childCount, such as -1, leaves every child grey.
     */
    private fun updateSelection(index: Int) {
        selectGroup?.let { group ->
            if( 0 == group.findViewById<RadioGroup>(R.id.rg).childCount )
                return
            for (childIndex in 0..(group.findViewById<RadioGroup>(R.id.rg).childCount - 1)) {
                // Every child must be a TextView or this cast throws.
                val textView = group.findViewById<RadioGroup>(R.id.rg).getChildAt(childIndex) as TextView
                if (index == childIndex) {
                    textView.setTextColor(Color.parseColor("#F36F46"))
                } else {
                    textView.setTextColor(Color.parseColor("#333333"))
                }
            }
        }
    }

    fun bind(title: String, showSelection: Boolean, curIndex: Int, listener: (Int)->Unit) {
        textView?.text = title
        selectGroup?.visibility = if(showSelection) View.VISIBLE else View.GONE

        // With the selector hidden no listeners are set, but the colours are still updated below.
        if(showSelection) {
            val l = ClickListener(listener)
            allButton?.run {
                setOnClickListener(l)
            }

            offLineButton?.run {
                setOnClickListener(l)
            }

            onLineButton?.run {
                setOnClickListener(l)
            }
        }
        updateSelection(curIndex)
    }
}
