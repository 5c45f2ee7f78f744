/*
 * Holds the logo, name, number and flag views of one bank card list row, found once so binding
 * code skips repeated lookups.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chengshipay.chengbao.R

class UserBankHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivBankLogo: ImageView
    val tvBankName: TextView
    val tvBankNo: TextView
    val tvMrchBankFlag: TextView

    /**
     * Each id must be in the row layout, because a missing view fails when the holder is built.
     */
    init {
        ivBankLogo = itemView.findViewById(R.id.ivBankLogo)
        tvBankName = itemView.findViewById(R.id.tvBankName)
        tvBankNo = itemView.findViewById(R.id.tvBankNo)
        tvMrchBankFlag = itemView.findViewById(R.id.tvMrchBankFlag)
    }
}
