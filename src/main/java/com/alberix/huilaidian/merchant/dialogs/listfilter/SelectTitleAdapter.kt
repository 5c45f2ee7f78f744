/*
 * Supplies a one-row section. Its holder gets the title, the hasSelect flag, the current index and
 * a callback. When the holder reports a new index, selectedIndex is updated before
 * onCheckedChangeListener runs, so the listener sees the new value.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * 一般作为多个列表的第一项，用于二级列表切换
 */
class SelectTitleAdapter (
  private val title:String="商户选择",
  defHasSelect:Boolean=false):DelegateAdapter.Adapter<TitleSelectViewHolder>(){
  /**
   * Fixed after construction and passed to the holder on every bind.
   */
  private var hasSelect=defHasSelect
  /**
   * A no-op by default; the owner of the list sets it to hear of a new selection.
   */
  var onCheckedChangeListener:(Int)->Unit={}
  /**
   * Starts at 1 when defHasSelect is true, otherwise 0. A value set from outside reaches the
   * holder only at the next bind.
   */
  var selectedIndex=if(defHasSelect) 1 else 0
  override fun onBindViewHolder(holder: TitleSelectViewHolder, position: Int) {
    holder.bind(title, hasSelect,selectedIndex,{
      selectedIndex=it
      onCheckedChangeListener.invoke(it)
    })
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleSelectViewHolder {
    return TitleSelectViewHolder.FACTORY.create(parent)
  }

  override fun onCreateLayoutHelper(): LayoutHelper {
    return LinearLayoutHelper()
  }
  override fun getItemCount(): Int {
    return 1
  }
  override fun getItemViewType(position: Int): Int {
    // Differs from the 16, 49 and 64 types used by the other adapters in this package.
    return 17
  }
}
