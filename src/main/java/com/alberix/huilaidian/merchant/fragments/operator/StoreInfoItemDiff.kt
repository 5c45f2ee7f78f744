/*
 * Tells DiffUtil how to compare StoreInfo entries: only the same object counts as the same item,
 * and contents match when mercName, storeName and storeNo are all equal.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import androidx.recyclerview.widget.DiffUtil

import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo

class StoreInfoItemDiff : DiffUtil.ItemCallback<StoreInfo>() {
    override fun areItemsTheSame(oldItem: StoreInfo, newItem: StoreInfo): Boolean {
        return oldItem === newItem;
    }

    override fun areContentsTheSame(oldItem: StoreInfo, newItem: StoreInfo): Boolean {
        return oldItem.mercName == newItem.mercName && oldItem.storeName == newItem.storeName && oldItem.storeNo == newItem.storeNo
    }

}
