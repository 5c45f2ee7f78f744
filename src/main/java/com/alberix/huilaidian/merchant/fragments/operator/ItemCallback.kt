/*
 * Diff rules for Operator lists: items match only by reference, and their contents compare the
 * phone number, the name, and the first store's merchant and store names.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.operator.Operator

class ItemCallback : DiffUtil.ItemCallback<Operator>() {
    override fun areItemsTheSame(oldItem: Operator, newItem: Operator): Boolean {
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: Operator, newItem: Operator): Boolean {
        // A null or empty storeInfos becomes null, so two operators that both lack stores compare
        // equal on the store fields.
        val oldStore = if (oldItem.storeInfos.isNullOrEmpty()) null else oldItem.storeInfos!![0]
        val newStore = if (newItem.storeInfos.isNullOrEmpty()) null else newItem.storeInfos!![0]
        return (oldItem.operateMblNo == newItem.operateMblNo
                && oldItem.operateName == newItem.operateName
                && oldStore?.mercName == newStore?.mercName
                && oldStore?.storeName == newStore?.storeName)
    }
}
