/*
 * Supplies a one-row vlayout section showing a title and, when hasCheckBox is set, a checkbox
 * whose state is held in checked. Binding copies checked into the box. It then installs a listener
 * that writes user toggles back to checked before calling onCheckedChangeListener, so a rebind
 * restores what the user chose.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alberix.huilaidian.merchant.R

class CheckTitleAdapter(
    private val title: String = "设备选择",
    var hasCheckBox: Boolean = false,
    var checked: Boolean = false
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the new state after checked has been updated; the default does nothing.
     */
    var onCheckedChangeListener: (Boolean) -> Unit = {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is TitleCheckViewHolder -> {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = title
            holder.itemView.findViewById<CheckBox>(R.id.rbCheck).run {
                if (hasCheckBox) {
                    visibility = View.VISIBLE
                    // Detaches the previous listener first, so setting isChecked from stored state
                    // does not fire it and report a change the user did not make.
                    setOnCheckedChangeListener(null)
                    isChecked = checked
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        checked = isChecked
                        onCheckedChangeListener(isChecked)
                    }
                } else {
                    visibility = View.GONE
                }
            }
            Unit
        }

        else -> Unit
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TitleCheckViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 18
    }
}
