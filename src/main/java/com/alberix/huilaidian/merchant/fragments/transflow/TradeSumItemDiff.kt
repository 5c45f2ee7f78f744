/*
 * Tells DiffUtil that no two TradeSum entries are ever the same item or content, so each submitted
 * list redraws every row.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import androidx.recyclerview.widget.DiffUtil

import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSum

class TradeSumItemDiff : DiffUtil.ItemCallback<TradeSum>() {
    override fun areItemsTheSame(oldItem: TradeSum, newItem: TradeSum): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: TradeSum, newItem: TradeSum): Boolean {
        return false
    }

}
