/*
 * Lists values in a single column, optionally led by a title row, and tracks which value is
 * selected. When hasTitle is true, position 0 gets the title view type and every later position is
 * shifted down by one to index items. Binding marks the row whose index equals selectedIndex, and
 * a tap moves the selection to the tapped row. A tap only updates selectedIndex and the view
 * states, so callers read selectedIndex afterwards.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class SelectableListAdapter<T>(
    private val title:String="商户选择",
    data:List<T>,
    private val defIndex:Int=0,
    private val hasTitle:Boolean=true
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    private var selectedView: View?=null
    private val items=data
    var displayConverter:(T)->String={"$it"}
    var selectedIndex=defIndex

    /**
     * Sets the selection back to index 0, not to defIndex.
     */
    fun resetSelectedIndex(){
        selectedIndex=0
    }

    override fun getItemCount(): Int {
        return if(hasTitle){
            items.size+1
        }else{
            items.size
        }
    }

    override fun getItemViewType(position: Int) :Int{
        return when {
            position== 0&&hasTitle -> {
                0x10
            }
            else -> {
                0x30
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> holder.setTitle(title)
            is MrchItemViewHolder -> {
                // With a title, adapter position 3 maps to item index 2.
                val size = if (hasTitle){
                    position-1
                }else position
                val any = items.getOrNull(size)
                val isSelected = (selectedIndex==size)
                if (isSelected){
                    selectedView=holder.itemView
                }
                @Suppress("UNCHECKED_CAST")
                holder.bind(displayConverter(any as T), isSelected)
                // Clears the previously selected view directly, so only the two affected rows
                // change without a rebind.
                holder.itemView.setOnClickListener {
                    selectedView?.isSelected=false
                    it.isSelected=true
                    selectedView=it
                    selectedIndex=size
                }
            }
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            0x10->{
                TitleViewHolder.create(parent)
            }
            else->{
                MrchItemViewHolder.create(parent)
            }
        }
    }
}
