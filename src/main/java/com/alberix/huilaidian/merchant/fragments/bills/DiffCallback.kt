/*
 * Gives DiffUtil an item callback for TransBill that answers false for every pair, in both the
 * identity check and the content check.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.bills.TransBill

internal class DiffCallback : DiffUtil.ItemCallback<TransBill>() {
    override fun areItemsTheSame(oldItem: TransBill, newItem: TransBill): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: TransBill, newItem: TransBill): Boolean {
        return false
    }
}
