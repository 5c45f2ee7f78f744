/*
 * Pages TradeDetail rows into a RecyclerView. PagedListAdapter diffs incoming pages with ItemDiff,
 * onCreateViewHolder makes TradeItemHolder rows, and onBindViewHolder pushes each field of an item
 * to the holder's update methods. Two replaceable callbacks, item click and list change, default
 * to no-ops until the owner assigns them.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.paging.PagedList
import androidx.paging.PagedListAdapter

import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.contract.onClick

class TransFlowListAdapter : PagedListAdapter<TradeDetail, TradeItemHolder>(ItemDiff()) {
  var onItemClickListener: (TradeDetail) -> Unit = {}

  var onCurrentListChangedListener:
      (PagedList<TradeDetail>?, PagedList<TradeDetail>?) -> Unit = {
      previousList, currentList ->}

  override fun getItemId(position: Int): Long {
    // The item's hashCode serves as its id. A null item, such as an unloaded paging placeholder,
    // gets -1.
    return getItem(position)?.hashCode()?.toLong() ?: -1L
  }

  override fun onCurrentListChanged(previousList: PagedList<TradeDetail>?,
    currentList: PagedList<TradeDetail>?) {
    super.onCurrentListChanged(previousList, currentList)
    // The owner receives both lists each time a new PagedList replaces the old one.
    onCurrentListChangedListener(previousList, currentList)
  }

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: TradeItemHolder, position: Int) {
    // A null item skips binding, so the holder keeps its previous content and click handler.
    getItem(position)?.apply {
      holder.updatePayTypeDisplay(payType)

      holder.updateTransTypeAndTransAmtDisplay(this)

      holder.updateTransTimeDisplay(transTime)

      holder.updateTransTypeDisplay(transStatus)

      holder.updateTransRemark(transRemark)
      // The handler is set again on every bind, so a click reports the item currently in this row.
      holder.itemView.onClick {
        onItemClickListener(this)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeItemHolder {
    return TradeItemHolder.create(parent)
  }


}
