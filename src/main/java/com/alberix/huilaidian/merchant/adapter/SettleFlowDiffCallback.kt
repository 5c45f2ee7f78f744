/*
 * Tells the paging adapter how to match settlement flows; both checks return false, so no old item
 * is treated as the same as a new one.
 */
package com.alberix.huilaidian.merchant.adapter

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlow

class SettleFlowDiffCallback : DiffUtil.ItemCallback<SettleFlow>() {
    override fun areItemsTheSame(oldItem: SettleFlow, newItem: SettleFlow): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: SettleFlow, newItem: SettleFlow): Boolean {
        return false
    }
}
