/*
 * Binds one row of a list of trade records inside a RecyclerView. create inflates the row layout
 * and wraps it, the constructor looks up five views once, and bindView fills them from a
 * HomeWaterList item. The title's label comes from tradeType, which maps a fixed set of code
 * strings to label text.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList

class HomeWaterListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * Inflates with attachToRoot false, so the RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup): HomeWaterListViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return HomeWaterListViewHolder(
                layoutInflater.inflate(
                    R.layout.adapter_home_water,
                    parent,
                    false
                )
            )
        }
    }

    private val imWaterIcon: ImageView = view.findViewById(R.id.imWaterIcon)
    private val tvWaterTitle: TextView = view.findViewById(R.id.tvWaterTitle)
    private val tvWaterDate: TextView = view.findViewById(R.id.tvWaterDate)
    private val tvWaterAmt: TextView = view.findViewById(R.id.tvWaterAmt)
    private val tvWaterTip: TextView = view.findViewById(R.id.tvWaterTip)

    @SuppressLint("SetTextI18n")
    fun bindView(item: HomeWaterList?) {
        // A null item leaves all five views showing whatever they held before.
        item?.let {
            // Gets the icon resource from tradeWay on a new HomeReportAndWaterFragment. A null
            // tradeWay is passed as an empty string, and tradeType is passed as it is.
            imWaterIcon.setImageResource(
                HomeReportAndWaterFragment().tradeWay(
                    it.tradeWay ?: "",
                    it.tradeType
                )
            )
            // A null tradeType becomes an empty string and so an empty label. The customer name is
            // appended as "-name" only when it is neither null nor empty.
            tvWaterTitle.text = tradeType(it.tradeType ?: "") + if (!it.customerName.isNullOrEmpty()) "-${it.customerName}" else ""
            tvWaterTip.text = it.relationTradeStatus
            // Drops the first five characters, so a 10-character value shows its last 5. A null
            // value, or one of 5 or fewer characters, shows an empty string.
            tvWaterDate.text = if ((it.tradeEndDate?.length ?: 0) > 5) it.tradeEndDate?.substring(5) else ""
            tvWaterAmt.text = it.tradeAmt
        }
    }
    /**
     * Any code not listed, including an empty string, returns an empty label.
     */
    fun tradeType(tradeType: String): String{
        var typeStr = ""
        when(tradeType){
            "2101" ->{
                typeStr = "消费"
            }
            "2102" ->{
                typeStr = "部分退款"
            }
            "2103" ->{
                typeStr = "退款"
            }
            "2107" ->{
                typeStr = "预授权"
            }
            "2108" ->{
                typeStr = "预授权撤销"
            }
            "2104" ->{
                typeStr = "撤销"
            }
            "2109" ->{
                typeStr = "预授权完成"
            }
            "2110" ->{
                typeStr = "预授权完成撤销"
            }

        }
        return typeStr
    }
}
