/*
 * Both checks use equality, so a store whose data changed is treated as a removal plus an
 * insertion, never as a change.
 */
package com.alberix.huilaidian.merchant.adapter

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.beans.MultiStoresInfo

/**
 * Rows are the same when their data is equal.
 */
class MultiStoreDiffCallback : DiffUtil.ItemCallback<MultiStoresInfo>() {
    override fun areItemsTheSame(oldItem: MultiStoresInfo, newItem: MultiStoresInfo): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: MultiStoresInfo, newItem: MultiStoresInfo): Boolean = oldItem == newItem
}
