/*
 * Shows a list of values as a three-column grid of tappable cells in a vlayout DelegateAdapter and
 * tracks one selected position. Items are copied into a nullable list so padItems can append blank
 * cells. Binding turns each value into text through displayConverter and marks the cell at
 * selectedIndex. A tap moves the selection to that cell and calls onItemSelectedListener with the
 * position and the value.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.getDpInt

class SelectableGridAdapter<T>(context: Context,data:List<T>,var defIndex:Int) : DelegateAdapter.Adapter<SelectableGridItemViewHolder>() {

    private var selectedView: View?=null
    val items = mutableListOf<T?>()
    var displayConverter:(T)->String={"$it"}
    var selectedIndex=defIndex
        private set
    var onItemSelectedListener:(Int,T)->Unit={i,item->}

    init {
        items.addAll(data)

    }

    /**
     * Appends nulls until the count is a multiple of three. For example, 7 items leave remainder
     * 1, so 2 nulls are added to make 9; with 6 items py is 3 and nothing is added.
     */
    fun padItems(){
        val remainder = items.size % 3

        val py = 3 - remainder

        if (py != 3) {
            (0 until py).forEach { i->
                items.add(null)
            }
        }
    }

    fun resetSelectedIndex(index: Int = 0) {
        selectedIndex = index
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SelectableGridItemViewHolder, position: Int) {
        items.getOrNull(position)?.run {
            holder.itemView.visibility = View.VISIBLE
            val display = displayConverter(this)
            holder.getTitleView().text = display
            val isSelected = selectedIndex == position
            holder.itemView.isSelected = isSelected
            // Remembers the bound selected view so a later tap can clear it without a rebind.
            if (isSelected){
                selectedView=holder.itemView
            }
            holder.itemView.onClick {
                selectedView?.isSelected=false
                selectedView = it
                selectedIndex=position
                selectedView?.isSelected=true
                onItemSelectedListener.invoke(position,this)
            }
        }?:kotlin.run {
            holder.itemView.visibility=View.INVISIBLE
            // Replaces any handler left from an earlier binding of this recycled view, so blank
            // cells do nothing when tapped.
            holder.itemView.onClick {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableGridItemViewHolder {
        return SelectableGridItemViewHolder.create(parent)
    }

    override fun getItemViewType(position: Int) = 0x70

    override fun onCreateLayoutHelper(): LayoutHelper {
        return GridLayoutHelper(3, itemCount, 10.getDpInt(), 10.getDpInt()).apply {
            paddingLeft =15.getDpInt()
            paddingRight =15.getDpInt()
            paddingBottom = 10.getDpInt()
        }
    }
}
