/*
 * Compares bank cards for ListAdapter. areItemsTheSame always returns false, so every entry is
 * treated as a different item, and areContentsTheSame compares only bankCardId.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import androidx.recyclerview.widget.DiffUtil
import com.alberix.huilaidian.merchant.apiservice.user.BankCard

class UserBankDiff : DiffUtil.ItemCallback<BankCard>(){
    override fun areItemsTheSame(oldItem: BankCard, newItem: BankCard): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: BankCard, newItem: BankCard): Boolean {
        return oldItem.bankCardId == newItem.bankCardId
    }
}
