/*
 * Lists the entries of data as selectable device rows, optionally below a title row, and tracks
 * one selected entry. Adapter positions shift by one when hasTitle is true, so defIndex and
 * selectedPosition are indexes into data. A tap clears the previously selected view and marks the
 * tapped one without rebinding or notifying anyone, so callers read selectedPosition afterwards.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfo

class SelectableDevListAdapter <T>(
  private val title:String="商户选择",
  private val data:List<T>,
  private val defIndex:Int=0,
  private val hasTitle:Boolean=true):DelegateAdapter.Adapter<RecyclerView.ViewHolder>(){
  override fun getItemCount(): Int {
    // The title adds one row; for example, 3 entries with a title give 4 rows.
    return if(hasTitle) data.size+1 else  data.size
  }

  // 16：标题项，49：设备项
  override fun getItemViewType(position: Int): Int {
    // Only position 0 can be the title, and only when hasTitle is true.
    return if(position==0&&hasTitle) 16 else
      49
  }
  var selectedPosition=defIndex
  private var selectedView:View?=null
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is TitleViewHolder){
      holder.setTitle(title)
    }
    else if (holder is DevInfoItemViewHolder){
      // With a title, adapter position 2 maps to data index 1.
      val realPosition=if(hasTitle) position-1 else position
      val devInfo=data.getOrNull(realPosition)
      var isSelected=selectedPosition==realPosition
      if(isSelected){
        // Remembers the selected row's view so that the next tap can clear it without a rebind.
        selectedView=holder.itemView
      }
      // An entry that is not a DeviceInfo, or an index past the end that gives null, leaves the
      // holder as it was last bound.
      if(devInfo is DeviceInfo){
        holder.bindDevInfo(isSelected,devInfo)
      }
      holder.itemView.setOnClickListener {
        selectedView?.isSelected=false
        it.isSelected=true
        selectedView=it
        // Stores the data index, not the adapter position.
        selectedPosition=realPosition
      }
    }
  }

  override fun onCreateLayoutHelper(): LayoutHelper {
    return LinearLayoutHelper()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when(viewType){
      16->{
        TitleViewHolder.FACTORY.create(parent)
      }
      else->{
        DevInfoItemViewHolder.create(parent)
      }
    }
  }
}
