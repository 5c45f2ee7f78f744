/*
 * Shows MerchantDetailBean rows with merchant name, store name, a delete button and a divider
 * hidden on the last row. Lists go to a private AsyncListDiffer, and item count and lookups read
 * its current list, so data must change through submitList. Delete clicks reach a caller-set
 * listener with the row position and bean, and a divider payload rebinds just the divider.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.ListAdapter

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.bean.MerchantDetailBean

class StoreLinkItemAdapter : ListAdapter<MerchantDetailBean, StoreLinkViewHolder>(StoreLinkItemDiff()) {
    /**
     * Defaults to a no-op, so a click before a listener is set does nothing.
     */
    private var mDeleteListener: ((Int, MerchantDetailBean) -> Unit) = { _, _ -> }
    // The displayed items are held by this differ rather than by the ListAdapter's own list
    private val mHelper: AsyncListDiffer<MerchantDetailBean> = AsyncListDiffer<MerchantDetailBean>(
            StoreListUpdateCallback(this),
            AsyncDifferConfig.Builder<MerchantDetailBean>(
                    StoreLinkItemDiff()
            )
                    .build()
    )


    override fun getItemCount(): Int {
        return mHelper.currentList.size
    }

    fun setOnItemDeleteListener(listener: (Int, MerchantDetailBean) -> Unit) {
        mDeleteListener = listener
    }

    override fun submitList(list: List<MerchantDetailBean>?) {
        mHelper.submitList(list);
    }

    /**
     * Returns null for a position outside the differ's current list instead of throwing.
     */
    override fun getItem(position: Int): MerchantDetailBean? {
        return mHelper.currentList.getOrNull(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreLinkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_layout_operator_store_link_item, parent, false);
        return StoreLinkViewHolder(view);
    }

    override fun onBindViewHolder(holder: StoreLinkViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val any = payloads[0]
            // Only the first payload is checked; any other payload leaves the row as it is,
            // because the method returns either way.
            if (any == PAYLOAD_DIVIDER) {
                if (holder.adapterPosition + 1 == itemCount) {
                    holder.ivDivider?.visibility = View.GONE
                } else {
                    holder.ivDivider?.visibility = View.VISIBLE
                }
            }
            return
        }
        // With no payloads the base class falls through to the full bind below.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: StoreLinkViewHolder, position: Int) {
        val item = getItem(holder.adapterPosition)
        item?.let {
            // Example: with 3 items, position 2 hides the divider while positions 0 and 1 show it.
            if (holder.adapterPosition + 1 == itemCount) {
                holder.ivDivider?.visibility = View.GONE
            } else {
                holder.ivDivider?.visibility = View.VISIBLE
            }
            holder.tvMrchName?.text = item.mrch_name;
            holder.tvStoreName?.text = item.stoe_nm;
            holder.btnDelete?.visibility = View.VISIBLE
            holder.btnDelete?.setOnClickListener {
                // adapterPosition is read at click time, so the reported index follows moves made
                // after binding.
                mDeleteListener.invoke(holder.adapterPosition, item)
            }
        }
    }

    companion object {
        const val PAYLOAD_DIVIDER = "divider"
    }
}
