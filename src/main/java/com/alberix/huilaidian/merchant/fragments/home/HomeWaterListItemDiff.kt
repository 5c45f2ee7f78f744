/*
 * Tells DiffUtil that no old and new HomeWaterList items ever match, so every list update replaces
 * each row instead of moving or updating rows in place.
 */
package com.alberix.huilaidian.merchant.fragments.home

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList

internal class HomeWaterListItemDiff: DiffUtil.ItemCallback<HomeWaterList>() {
    override fun areItemsTheSame(
        oldItem: HomeWaterList,
        newItem: HomeWaterList
    ): Boolean {
        return false
    }

    override fun areContentsTheSame(
        oldItem: HomeWaterList,
        newItem: HomeWaterList
    ): Boolean {
        return false
    }
}
