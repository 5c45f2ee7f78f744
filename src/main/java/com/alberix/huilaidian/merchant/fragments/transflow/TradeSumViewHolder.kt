/*
 * Shows one trade-summary row in a RecyclerView. create inflates the row layout and wraps it, the
 * constructor looks up the three text views once, and bindView fills them from a TradeSum. A null
 * item changes nothing, so a recycled holder keeps the text of the row it showed before.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chengshipay.chengbao.R
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSum
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

class TradeSumViewHolder(view:View):RecyclerView.ViewHolder(view) {

  private val tvMerchantName:TextView = view.findViewById(R.id.tvMerchantName)
  private val tvTradeAmt:TextView = view.findViewById(R.id.tvTradeAmt)
  private val tvTradeNum:TextView = view.findViewById(R.id.tvTradeNum)

   fun bindView(item: TradeSum?){

      if (item != null){
        tvMerchantName.text = item.mercName
        tvTradeAmt.text = item.tradeAmt.yuan2formatYuan()
        // A null or empty trade count is shown as "0" rather than a blank cell.
        tvTradeNum.text = if (item.tradeNum.isNullOrEmpty()) "0" else item.tradeNum
      }
    }


  companion object{

    fun create(parent: ViewGroup): TradeSumViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      // attachToRoot is false because the RecyclerView adds the row itself, and parent is passed
      // so the layout params resolve against it.
      val view = inflater.inflate(com.alberix.huilaidian.merchant.R.layout.adapter_trade_sum, parent, false)
      return TradeSumViewHolder(view)
    }
  }
}
