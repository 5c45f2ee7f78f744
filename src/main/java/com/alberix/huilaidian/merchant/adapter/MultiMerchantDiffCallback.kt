/*
 * Both checks use equality, so a row whose data changed counts as one removed and one inserted,
 * never as one changed.
 */
package com.alberix.huilaidian.merchant.adapter

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerInfo

/**
 * Rows are the same when their data is equal.
 */
class MultiMerchantDiffCallback : DiffUtil.ItemCallback<MultiMerInfo>() {
    override fun areItemsTheSame(oldItem: MultiMerInfo, newItem: MultiMerInfo): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: MultiMerInfo, newItem: MultiMerInfo): Boolean = oldItem == newItem
}
