/*
 * Fills one row of the trade flow list from a TradeDetail. create inflates the row layout, init
 * looks up each child view once, and the separate update methods each fill one part of the row:
 * pay type icon and label, remark, time, type with amount and fee, and status. Every view
 * reference is nullable, so an update skips any view the layout lacks. Both updateTransRemark and
 * updateTransTypeAndTransAmtDisplay write the remark view, so whichever the caller runs last
 * decides what it shows.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.PayTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toFormatString

class TradeItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): TradeItemHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the row to the parent itself; the
            // parent is passed only for its layout params.
            val view = layoutInflater.inflate(R.layout.layout_trans_flow_item, parent, false)
            return TradeItemHolder(view)
        }
    }

    private val ivTransIcon: ImageView?
    private val tvPayType: TextView?
    private val tvTransTime: TextView?
    private val tvTransAmt: TextView?
    private val tvTransFee: TextView?
    private val tvTransType: TextView?
    private val tvTransStatus: TextView?
    private val tvRemark: TextView?

    init {
        ivTransIcon = view.findViewById(R.id.ivTransIcon)
        tvPayType = view.findViewById(R.id.tvPayType)
        tvTransTime = view.findViewById(R.id.tvTransTime)
        tvTransAmt = view.findViewById(com.chengshipay.chengbao.R.id.tvTransAmt)
        tvTransFee = view.findViewById(R.id.tvTransFee)
        tvTransType = view.findViewById(com.chengshipay.chengbao.R.id.tvTransType)
        tvTransStatus = view.findViewById(R.id.tvTransStatus)
        tvRemark = view.findViewById(R.id.tvRemark)

    }

    /**
     * 更新支付方式显示
     */
    fun updatePayTypeDisplay(payTypeValue: String?) {
        // create may give null, which leaves the label text null; a value matching no branch below
        // keeps whatever icon an earlier bind of this recycled holder set.
        val typeValue = PayTypeAnnotation.create(payTypeValue)
        tvPayType?.text = typeValue?.desc

        when (typeValue) {
            PayTypeAnnotation.TYPE_WX -> {
                ivTransIcon?.setImageResource(R.drawable.icon_trans_type_wx)
            }
            PayTypeAnnotation.TYPE_ALI -> {
                ivTransIcon?.setImageResource(R.drawable.icon_trans_type_ali)
            }
            PayTypeAnnotation.TYPE_YL -> {
                ivTransIcon?.setImageResource(R.drawable.icon_trans_type_yl)
            }
            PayTypeAnnotation.TYPE_BANK_CARD -> {
                ivTransIcon?.setImageResource(R.drawable.icon_trans_type_bank_card)
            }
            else -> {
            }
        }

    }

    /**
     * 更新备注显示
     */
    fun updateTransRemark(remark: String?) {
        // A null or empty remark hides the view, but its text is still set to the bare prefix.
        tvRemark?.visibility = if (remark.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvRemark?.text = "备注：" + (remark ?: "")
    }

    /**
     * 更新交易时间显示
     */
    fun updateTransTimeDisplay(time: String?) {
        // The time is parsed and written back with the same pattern, so only a string toCalendar
        // accepts reaches the view; a null time sets the text to null.
        val timeStr = time?.let {
            it.toCalendar("yyyy-MM-dd HH:mm:ss")
        }
        tvTransTime?.text = timeStr?.let {
            it.toFormatString("yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * 更新交易类型和交易金额显示
     */
    @SuppressLint("SetTextI18n")
    fun updateTransTypeAndTransAmtDisplay(tradeDetail: TradeDetail) {
        //交易类型编码
        val transType = tradeDetail.transType
        //交易金额
        val transAmtInt = tradeDetail.transAmt
        //手续费
        val transFeeInt = tradeDetail.transFee

        // tradeTypeValue drives two choices below: the label shown and the sign and colour of the
        // amount.
        val tradeTypeValue = TransTypeAnnotation.createByValue(transType)

        // Partial and full refunds share one label; any other type uses its own desc, which is
        // null when createByValue found no match.
        var typeDesc: String? = ""
        when (tradeTypeValue) {
            TransTypeAnnotation.TYPE_PART_REFUND,
            TransTypeAnnotation.TYPE_FULL_REFUND,
            -> typeDesc = "退款"
            else -> {
                typeDesc = tradeTypeValue?.desc
            }
        }

        val transTypeStrBuilder = StringBuilder()
        transTypeStrBuilder.append(typeDesc)

        val customerName = tradeDetail.customerName
        // The customer name is appended after three spaces only when it is present and non-empty.
        if (customerName != null && customerName.isNotEmpty() == true) {
            transTypeStrBuilder.append("   " + customerName)
        }
        tvTransType?.text = transTypeStrBuilder.toString()

        val transRemark = tradeDetail.transRemark
        // This repeats updateTransRemark's logic, except that an empty remark leaves the old text
        // in place and only hides the view.
        if (transRemark.isNullOrEmpty()) {
            tvRemark?.visibility = View.GONE
        } else {
            tvRemark?.visibility = View.VISIBLE
            tvRemark?.text = "备注：" + transRemark
        }


        // Pay and pre-auth completion count as income: orange with a plus. Refunds and revokes
        // count as outgoing: dark with a minus. Pre-auth and its revoke are orange with no sign.
        // Other types keep the previous colour and show no sign.
        var operateType = ""
        when (tradeTypeValue) {
            TransTypeAnnotation.TYPE_PAY, //支付
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE, //预授权完成
            -> {
                tvTransAmt?.setTextColor(Color.parseColor("#F36F46"))
                operateType = "+"
            }
            TransTypeAnnotation.TYPE_PART_REFUND, //部分退款
            TransTypeAnnotation.TYPE_FULL_REFUND, //全部退款
            TransTypeAnnotation.TYPE_REVOKE, //撤销
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE_REVOKE, //预授权完成撤销
            -> {
                tvTransAmt?.setTextColor(Color.parseColor("#333333"))
                operateType = "-"
            }
            TransTypeAnnotation.TYPE_PRE_AUTH, //预授权
            TransTypeAnnotation.TYPE_PRE_AUTH_REVOKE -> //预授权撤销
                tvTransAmt?.setTextColor(Color.parseColor("#F36F46"))
            else -> {
            }
        }

        // abs drops any sign stored in the amount, so the direction shown comes only from
        // operateType; a revoke stored as a negative value still shows one minus.
        tvTransAmt?.text = operateType + Math.abs(transAmtInt.toDoubleYuan()).yuan2formatYuan()

        val transFeeStr = transFeeInt.yuan2formatYuan()
        // 手续费为零时不显示正负号
        if (transFeeStr == "0.00") {
            // Clearing operateType here affects only the fee text, because the amount text has
            // already been set.
            operateType = "";
        }

        tvTransFee?.text = "手续费: " + operateType + transFeeStr
    }

    /**
     * 更新交易状态显示
     */
    fun updateTransTypeDisplay(statusValue: String?) {
        // Success is dark and failure red, while processing and pending share orange; a null or
        // unmatched status leaves the colour from the last bind.
        val typeValue = TransStatusAnnotation.create(statusValue)
        tvTransStatus?.text = typeValue?.desc
        when (typeValue) {
            TransStatusAnnotation.STATUS_SUCCESS -> {
                tvTransStatus?.setTextColor(Color.parseColor("#333333"))
            }
            TransStatusAnnotation.STATUS_FAIL -> {
                tvTransStatus?.setTextColor(Color.parseColor("#FF3B30"))
            }
            TransStatusAnnotation.STATUS_PROCESSING -> {
                tvTransStatus?.setTextColor(Color.parseColor("#FF6400"))
            }
            TransStatusAnnotation.STATUS_PENDING -> {
                tvTransStatus?.setTextColor(Color.parseColor("#FF6400"))
            }
            else -> {
            }
        }
    }


}
