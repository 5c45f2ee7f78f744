/*
 * Shows incentive records in a RecyclerView, one item_dev_balance_flow row per entry, with its
 * type, signed amount, creation time and a colored status label. The list given to the constructor
 * is read by position, so its size and order decide what the rows show. Taps are passed to
 * onItemClickListener with the row's adapter position.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveObj
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

class IncentiveListAdapter(private val mData:List<IncentiveObj>): RecyclerView.Adapter<IncentiveListAdapter.ViewHolder>(){
    /**
     * The default is a no-op. Each click reads this property at the moment of the click, so a
     * listener assigned later also applies to rows that were bound earlier.
     */
    var onItemClickListener : (Int) -> Unit = {}
    override fun getItemCount(): Int {
        return mData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val incentive = mData[position]
        holder.itemView.onClick {
            // The position is read at click time rather than taken from the bind-time position. A
            // row that has moved reports its current index, and a row pending removal reports
            // NO_POSITION (-1).
            onItemClickListener(holder.adapterPosition)
        }
        // A null type description falls back to a fixed label.
        holder.tvType.text = incentive.typeDesc ?: "激励金"
        // The formatted amount always gets a leading plus sign.
        holder.tvAmount.text = "+${yuan2formatYuan(incentive.incentiveAmt, true)}"
        holder.tvTime.text = incentive.createTime
        // Status codes "0" to "3" each set a fixed color and label. Any other value goes to the
        // else branch, which shows the raw code.
        when(incentive.incentiveStatus){
            "0"-> {
                holder.tvStatus.setTextColor(Color.parseColor("#5E60C7"))
                holder.tvStatus.text = "待领取"
            }
            "1"-> {
                holder.tvStatus.setTextColor(Color.parseColor("#818181"))
                holder.tvStatus.text = "已领取"
            }
            "2" -> {
                holder.tvStatus.setTextColor(Color.parseColor("#FF3B30"))
                holder.tvStatus.text = "领取失败"
            }
            "3" -> {
                holder.tvStatus.setTextColor(Color.parseColor("#FF6400"))
                holder.tvStatus.text = "受理中"
            }
            else -> {
                // This resets the label to the layout's original color, so a recycled row never
                // keeps a color from an earlier status.
                holder.tvStatus.setTextColor(holder.defaultStatusColors)
                holder.tvStatus.text = "未知状态：${incentive.incentiveStatus}"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dev_balance_flow, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    inner class ViewHolder(itemView : View):RecyclerView.ViewHolder(itemView){
        val tvType: TextView = itemView.findViewById(R.id.tv_type)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        /**
         * This is read once, when the holder is created and before any status color is applied. It
         * gives the else branch a color to restore.
         */
        val defaultStatusColors = tvStatus.textColors

    }
}
