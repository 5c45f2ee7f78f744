/*
 * Supplies a one-row vlayout section that shows a device name with an optional alias and reports
 * taps on that name.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alberix.huilaidian.merchant.contract.onClick

class ItemFilterAdapter() : DelegateAdapter.Adapter<DevItemViewHolder>() {

    var name: String? = null
    var alias: String? = null
    var onNameClickListener: () -> Unit = {}

    override fun onBindViewHolder(holder: DevItemViewHolder, position: Int) {
        // A null name or alias becomes empty, so a missing alias shows the name alone.
        holder.bindName(name ?: "", alias ?: "")
        // The handler reads onNameClickListener at tap time, so a listener assigned after binding
        // is still the one called.
        holder.tvName?.onClick {
            onNameClickListener()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DevItemViewHolder {
        return DevItemViewHolder.create(parent)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 128
    }
}
