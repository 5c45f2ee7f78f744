/*
 * Binds paged HomeWaterList rows into holders from HomeWaterListViewHolder.create; an item may be
 * null when the page is not loaded. Clicks and list swaps are passed to two replaceable lambda
 * properties, which do nothing by default.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList
import com.alberix.huilaidian.merchant.contract.onClick

class HomeWaterListAdapter: PagedListAdapter<HomeWaterList, HomeWaterListViewHolder>(HomeWaterListItemDiff()) {
    var onItemClickListener: (HomeWaterList?) -> Unit = {}
    var onCurrentListChangedListener:(PagedList<HomeWaterList>?, PagedList<HomeWaterList>?) -> Unit = { _, _ ->

    }

    override fun getItemId(position: Int): Long {
        // Null items get -1; other items use their hashCode as the id.
        return getItem(position)?.hashCode()?.toLong() ?: -1
    }

    override fun onCurrentListChanged(
        previousList: PagedList<HomeWaterList>?,
        currentList: PagedList<HomeWaterList>?
    ) {
        super.onCurrentListChanged(previousList, currentList)
        onCurrentListChangedListener(previousList, currentList)
    }

    override fun onBindViewHolder(holder: HomeWaterListViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
        // The click handler is set again on each bind, so a recycled view reports the item it
        // currently shows.
        holder.itemView.onClick {
            onItemClickListener(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeWaterListViewHolder {
        return HomeWaterListViewHolder.create(parent)
    }
}
