/*
 * Tells DiffUtil how to compare SubsidyLimit rows when the list is replaced.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import androidx.recyclerview.widget.DiffUtil

import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

internal class SubsidyLimitItemDiff : DiffUtil.ItemCallback<SubsidyLimit>() {

    override fun areItemsTheSame(
        oldItem: SubsidyLimit,
        newItem: SubsidyLimit
    ): Boolean {
        // Returning false in both callbacks makes every new item count as distinct, so each update
        // rebinds all rows.
        return false
    }

    override fun areContentsTheSame(
        oldItem: SubsidyLimit,
        newItem: SubsidyLimit
    ): Boolean {
        return false
    }
}
