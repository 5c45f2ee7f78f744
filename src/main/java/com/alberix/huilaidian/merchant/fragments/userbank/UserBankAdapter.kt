/*
 * Shows bank cards in a RecyclerView, and UserBankDiff decides how rows change when a new list is
 * submitted. onCreateViewHolder records the parent's measured width. onBindViewHolder sizes each
 * row to that width, loads the logo and background by bankId, and chooses the text colour by
 * whether the logo loaded. Taps are passed to onItemClickListener with the holder's position.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.glideLoadBank
import com.alberix.huilaidian.merchant.utils.glideLoadBankBg

class UserBankAdapter : ListAdapter<BankCard,UserBankHolder>(UserBankDiff()) {

    /**
     * Captured from the parent in onCreateViewHolder; if the parent has not been measured yet,
     * this is 0 and rows are sized to 0 by 0.
     */
    private var parentWidth:Int = 0
    var onItemClickListener:(Int)->Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserBankHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        parentWidth = parent.measuredWidth
        val itemView = layoutInflater.inflate(R.layout.item_user_bank_layout,parent,false)
        return UserBankHolder(itemView)
    }

    override fun onBindViewHolder(holder: UserBankHolder, position: Int) {
        val context = holder.itemView.context

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = parentWidth
        // Keeps a 345:150 width-to-height ratio; for example, a 690 px parent gives 150*690/345 =
        // 300 px. Multiplying before dividing stops integer division from truncating the ratio to
        // 0.
        layoutParams.height = 150 * parentWidth /345

        holder.itemView.layoutParams = layoutParams

        val bankCard = getItem(position)

        val bankId = bankCard.bankId.orEmpty()
        val isMerchBankCard = bankCard.isMrchCard()
        val bankName = bankCard.bankName
        val bankCardNo = bankCard.bankCardNo

        // A missing logo view counts as a logo that did not load.
        val logoLoaded = holder.ivBankLogo?.let {
            it.glideLoadBank(context,bankId)
        } ?: false

        holder.itemView.glideLoadBankBg(context,bankId)

        // Asterisks are stripped from the stored number and the rest is appended after a fixed
        // mask, so "6222****1234" shows as "****  ****  ****  62221234".
        holder.tvBankNo?.text = "****  ****  ****  " + (bankCardNo?.replace("*","") ?: "")

        holder.tvBankName ?.text = bankName


        // White text when the logo loaded, dark grey otherwise.
        val textColor = if(logoLoaded) Color.WHITE else Color.parseColor("#333333")

        holder.tvBankNo?.setTextColor(textColor)

        holder.tvBankName?.setTextColor(textColor)

        holder.tvMrchBankFlag?.setTextColor(textColor)

       // Visibility is set in both branches because recycled holders keep the state from their
       // previous card.
       if(isMerchBankCard){
           holder.tvMrchBankFlag?.visibility = View.VISIBLE
       }else{
           holder.tvMrchBankFlag?.visibility = View.GONE
       }

        holder.itemView.onClick {
            // adapterPosition is read when the click happens rather than captured at bind time, so
            // it follows later moves in the list.
            onItemClickListener(holder.adapterPosition)
        }
    }

    }
