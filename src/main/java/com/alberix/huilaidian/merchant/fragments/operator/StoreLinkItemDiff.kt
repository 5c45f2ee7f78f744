/*
 * Tells DiffUtil how to compare rows: only the same object is the same item, so an equal but
 * rebuilt bean counts as removed and inserted; contents compare mrch_name, stoe_nm and stoe_id.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import androidx.recyclerview.widget.DiffUtil

import com.alberix.huilaidian.merchant.bean.MerchantDetailBean

class StoreLinkItemDiff : DiffUtil.ItemCallback<MerchantDetailBean>() {
    override fun areItemsTheSame(oldItem: MerchantDetailBean, newItem: MerchantDetailBean): Boolean {
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: MerchantDetailBean, newItem: MerchantDetailBean): Boolean {
        return oldItem.mrch_name == newItem.mrch_name && oldItem.stoe_nm == newItem.stoe_nm && oldItem.stoe_id == newItem.stoe_id
    }
}
