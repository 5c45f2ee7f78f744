/*
 * Tells DiffUtil that no old and new TradeDetail is ever the same item or the same content, so
 * every update replaces all rows.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import androidx.recyclerview.widget.DiffUtil

import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail

class ItemDiff : DiffUtil.ItemCallback<TradeDetail>() {
    override fun areItemsTheSame(oldItem: TradeDetail, newItem: TradeDetail): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: TradeDetail, newItem: TradeDetail): Boolean {
        return false
    }
}
