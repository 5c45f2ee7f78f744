/*
 * Holds one row of the merchant selector list: bind writes the name and sets the row view's
 * selected state.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.base.R

class MrchItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  /**
   * The view id is looked up through io.dcloud.base.R, while create inflates the layout from the
   * app's own R.
   */
  private val nameText: TextView = itemView.findViewById(R.id.tv_name)
  companion object{
    fun create(parent: ViewGroup):MrchItemViewHolder{
      return LayoutInflater.from(parent.context)
        .inflate(com.alberix.huilaidian.merchant.R.layout.layout_dialog_merchant_selector_item,parent,false).let{
          MrchItemViewHolder(it)
        }
    }
  }
  fun bind(name:String,isSelected:Boolean){
    nameText.text=name
    itemView.isSelected=isSelected
  }
}
