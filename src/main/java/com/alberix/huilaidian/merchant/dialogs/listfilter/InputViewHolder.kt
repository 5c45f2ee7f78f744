/*
 * Inflates the filter's text-input row and exposes its EditText, so the owning adapter can set
 * type and text directly; only the hint goes through bindHint.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R

class InputViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): InputViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_operator_list_filter_edit, parent, false)
            return InputViewHolder(
                view
            )
        }
    }

    /**
     * Looked up once at construction, so each bind reuses the same view.
     */
    val editText: EditText = itemView.findViewById(R.id.input)
    fun bindHint(hint: String) {
        editText.hint = hint
    }
}
