/*
 * Supplies a two-row vlayout section: a title row at position 0 and an editable input row after
 * it. Binding the input row applies the stored input type and text and sets the hint. It also
 * keeps a reference to the EditText in editText, so callers can read or change what the user
 * typed.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class InputTypeAdapter(
    private val title: String = "输入类型",
    private var hint: String = "",
    private var inputType: Int = InputType.TYPE_CLASS_TEXT
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied into the field on every bind of the input row, so set it before the row is bound or
     * rebound.
     */
    var text: CharSequence? = null

    private var inputHint: String = hint

    /**
     * Stays null until the input row has been bound at least once.
     */
    var editText: EditText? = null
        private set

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = if (holder is TitleViewHolder) {
        holder.setTitle(title)
    } else if (holder is InputViewHolder) {
        editText = holder.editText.apply {
            inputType = this@InputTypeAdapter.inputType
            setText(this@InputTypeAdapter.text)
        }
        holder.bindHint(inputHint)
    } else Unit

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        16 -> TitleViewHolder.FACTORY.create(parent)
        else -> InputViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return 2
    }

    // 16: title row, 80: input row
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 16
            else -> 80
        }
    }
}
