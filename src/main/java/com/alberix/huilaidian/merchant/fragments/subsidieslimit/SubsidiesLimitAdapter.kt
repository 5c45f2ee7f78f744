/*
 * Shows paged SubsidyLimit items in a list and passes taps on a row to one listener. The item diff
 * callback decides which rows change when a new page list arrives.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

import net.welvenia.android.uikit.onClick

class SubsidiesLimitAdapter :
    PagedListAdapter<SubsidyLimit, SubsidiesLimitViewHolder>(SubsidyLimitItemDiff()) {

    /**
     * Starts as a no-op, so taps before a listener is set do nothing.
     */
    private var mItemClickListener: ((SubsidyLimit) -> Unit) = {}
    fun setOnItemClickListener(listener: ((SubsidyLimit) -> Unit)) {
        mItemClickListener = listener
    }


    override fun onBindViewHolder(holder: SubsidiesLimitViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
        // The lambda reads mItemClickListener when the tap happens, so a listener set after
        // binding still receives taps.
        holder.itemView.onClick {
            // getItem gives null for paging placeholders, and the listener then gets an empty
            // SubsidyLimit instead of null.
            mItemClickListener(item ?: SubsidyLimit())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubsidiesLimitViewHolder {
        return SubsidiesLimitViewHolder.create(parent)
    }
}
