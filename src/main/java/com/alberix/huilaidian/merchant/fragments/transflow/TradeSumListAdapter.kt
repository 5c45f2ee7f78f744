/*
 * Shows paged TradeSum rows in TradeSumViewHolder. Each row is bound on display, and row clicks
 * and list swaps are passed to lambdas the owner can replace. Both lambdas default to no-ops.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.view.ViewGroup

import androidx.paging.PagedList
import androidx.paging.PagedListAdapter

import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSum
import com.alberix.huilaidian.merchant.contract.onClick

class TradeSumListAdapter : PagedListAdapter<TradeSum, TradeSumViewHolder>(TradeSumItemDiff()) {

    var onItemClickListener: (TradeSum?) -> Unit = {}
    var onCurrentListChangedListener: (PagedList<TradeSum>?, PagedList<TradeSum>?) -> Unit =
        { previousList, currentList -> }

    override fun getItemId(position: Int): Long {
        // The item's hashCode serves as its id, and -1 stands in for a placeholder whose item is
        // null; RecyclerView uses these ids only when stable ids are enabled.
        return getItem(position)?.hashCode()?.toLong() ?: -1
    }

    override fun onCurrentListChanged(
        previousList: PagedList<TradeSum>?,
        currentList: PagedList<TradeSum>?,
    ) {
        super.onCurrentListChanged(previousList, currentList)
        onCurrentListChangedListener.invoke(previousList, currentList)
    }

    override fun onBindViewHolder(holder: TradeSumViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
        // The click handler is set again on every bind so that a recycled view reports the item it
        // now shows; for a placeholder that item is null.
        holder.itemView.onClick {
            onItemClickListener.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeSumViewHolder {
        return TradeSumViewHolder.create(parent)
    }
}
