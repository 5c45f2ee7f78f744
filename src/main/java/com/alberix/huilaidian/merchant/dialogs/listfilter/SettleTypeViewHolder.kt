/*
 * Holds a row of four settlement type options and keeps one of them shown as selected. bind wires
 * each option to report its type code: 0 for all, 1 for d0, 3 for d1 and 2 for t1. It then clicks
 * the option matching the given type, so the initial state goes through the same path as a tap.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick

class SettleTypeViewHolder(
    itemView: View
):RecyclerView.ViewHolder(itemView) {

    private val allTypeView=itemView.findViewById<View>(R.id.tv_type_all)
    private val d0TypeView=itemView.findViewById<View>(R.id.tv_type_d0)
    private val d1TypeView=itemView.findViewById<View>(R.id.tv_type_d1)
    private val t1TypeView=itemView.findViewById<View>(R.id.tv_type_t1)
    private var selectedView:View?=null

    companion object{
        fun create(parent:ViewGroup):SettleTypeViewHolder{
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_settle_list_filter_settle_type, parent, false)
            return SettleTypeViewHolder(inflate)
        }
    }

    /**
     * 更新选中状态
     */
    private fun updateSelected(view: View){
        // Tapping the option that is already selected leaves the state unchanged; otherwise the
        // previous option is cleared before the new one is marked.
        if (view!=selectedView){
            selectedView?.isSelected=false
            view.isSelected=true
            selectedView=view
        }
    }

    fun bind(type:Int,onSelectedListener:(Int)->Unit){
        allTypeView?.onClick {
            onSelectedListener(0)
            updateSelected(it)
        }
        d0TypeView?.onClick {
            onSelectedListener(1)
            updateSelected(it)
        }
        d1TypeView?.onClick {
            onSelectedListener(3)
            updateSelected(it)
        }
        t1TypeView?.onClick {
            onSelectedListener(2)
            updateSelected(it)
        }

        // Any type other than 1, 2 or 3 selects the all option.
        when (type) {
            1 -> d0TypeView
            2 -> t1TypeView
            3 -> d1TypeView
            else -> allTypeView
        }?.performClick()
    }
}
