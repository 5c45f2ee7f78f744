/*
 * Supplies a one-row vlayout section that shows a fixed title in a TitleViewHolder, laid out by a
 * LinearLayoutHelper.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class ItemTitleAdapter(private val title: String = "") : DelegateAdapter.Adapter<TitleViewHolder>() {

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.setTitle(title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TitleViewHolder {
        return TitleViewHolder.FACTORY.create(parent)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * getItemViewType is not overridden, so this row uses the base adapter's default type of 0.
     */
    override fun getItemCount(): Int {
        return 1
    }
}
