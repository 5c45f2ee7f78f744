/*
 * Supplies a vlayout DelegateAdapter with a two-row section: a title row, then a settle-type row,
 * stacked by a linear layout helper. The chosen option comes back through the row's callback into
 * selectedIndex, so callers read that value after the user acts.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class SettleTypesAdapter(private val title: String = "结算类型", defTypeIndex: Int = 0) :
    DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    var typeIndex = defTypeIndex
    /**
     * Starts equal to typeIndex, and only the row's callback changes it. typeIndex therefore keeps
     * the value the row is drawn with.
     */
    var selectedIndex = defTypeIndex

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount() = 2

    // 16: title row, 32: settle type row
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 16 else 32
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            16 -> TitleViewHolder.FACTORY.create(parent)
            else -> SettleTypeViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> holder.setTitle(title)
            is SettleTypeViewHolder -> holder.bind(typeIndex) {
                selectedIndex = it
            }
        }
    }

}
