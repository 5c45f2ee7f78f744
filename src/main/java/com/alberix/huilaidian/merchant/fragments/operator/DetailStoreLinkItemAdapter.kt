/*
 * Lists StoreInfo items in a RecyclerView and shows each merchant name. When a new list is
 * submitted, ListAdapter uses StoreInfoItemDiff to work out the row updates.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo

class DetailStoreLinkItemAdapter : ListAdapter<StoreInfo, DetailStoreLinkViewHolder>(StoreInfoItemDiff()) {
    override fun onBindViewHolder(holder: DetailStoreLinkViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvMrchName?.text = item.mercName
        // Only the last row gets the bottom-rounded drawable, so the list ends as a rounded card.
        // Every other row is reset to plain white, because a recycled holder may still carry the
        // rounded background.
        if (position == itemCount - 1) {
            holder.itemView.setBackgroundResource(R.drawable.shape_white_bottom_radius8_bg)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailStoreLinkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_layout_operator_detail_store_link_item, parent, false)
        return DetailStoreLinkViewHolder(view)
    }
}
