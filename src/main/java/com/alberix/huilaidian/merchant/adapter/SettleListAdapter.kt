/*
 * Shows paged settlement flows. PagedListAdapter supplies the items and compares them through
 * SettleFlowDiffCallback. onCreateViewHolder inflates one row layout whatever the view type, and
 * onBindViewHolder hands the item to ItemViewHolder.bind, which formats the merchant name, amount,
 * settlement type, time and cash status. A tap on a row reports that flow's cashNo to the listener
 * set with setFlowClickListener. Items can be null while their page is not yet loaded, so bind
 * accepts a null flow.
 */
package com.alberix.huilaidian.merchant.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.settle.SettleCashStatus
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlow
import com.alberix.huilaidian.merchant.apiservice.settle.SettleType
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A paged list of settlement flows that also implements the sticky-header interface StickyRecyclerHeadersAdapter.
 */
class SettleListAdapter :
    PagedListAdapter<SettleFlow, RecyclerView.ViewHolder>(SettleFlowDiffCallback()),
    com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<SettleListAdapter.HeaderViewHolder> {

    /**
     * Read at click time, so a listener set after rows are bound still applies; it defaults to a
     * no-op.
     */
    private var onFlowClickListener: (String) -> Unit = {}

    fun setFlowClickListener(listener: (String) -> Unit) {
        onFlowClickListener = listener
    }

    /**
     * 重新过滤监听
     */
    private var reFilter = {}

    fun setReFilterListener(listener: () -> Unit) {
        reFilter = listener
    }

    private val yearFormat = SimpleDateFormat("yyyyMM", Locale.ENGLISH)
    private val headFormat = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)

    fun setFooterVisible(visibility: Boolean) {
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position >= super.getItemCount()) 15 else 6
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val item = getItem(position)
                holder.bind(item)
                holder.itemView.setOnClickListener {
                    // A null item and a null cashNo both reach the listener as an empty string.
                    onFlowClickListener(item?.cashNo ?: "")
                }
            }
            is NoMoreFooterViewHolder -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_settle_list_layout, parent, false)
        )

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Every view is looked up as nullable and each bind step checks it, so a layout without
        // one of these ids just skips that field.
        private val mercName: TextView? = itemView.findViewById(com.chengshipay.chengbao.R.id.tv_mrch_name)

        private val cashAmt: TextView? = itemView.findViewById(R.id.tv_cash_amt)

        private val settleType: TextView? = itemView.findViewById(com.chengshipay.chengbao.R.id.tv_settle_type)

        private val cashTime: TextView? = itemView.findViewById(R.id.tv_cash_time)

        private val cashStatus: TextView? = itemView.findViewById(R.id.tv_cash_status)

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        fun bind(flow: SettleFlow?) {

            mercName?.text = flow?.mercName
            // The amount is formatted by yuan2formatYuan and prefixed with the yuan sign; a null
            // flow passes null into it.
            cashAmt?.text = "¥${(flow?.settleAmt).yuan2formatYuan()}"

            if (settleType != null) {
                val type = SettleType.valueOfCode(flow?.settleType)
                // A code that SettleType does not recognise leaves the field empty.
                settleType.text = type?.display ?: ""
            }

            // Both formats are created on every bind. The source pattern has no separators, and
            // the output drops the seconds.
            val srcDtFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
            val destDtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
            if (cashTime != null) {
                val time = try {
                    // A null or unparseable settleTime throws inside this block and is shown as an
                    // empty string.
                    destDtFormat.format(srcDtFormat.parse(flow?.settleTime))
                } catch (ex: java.lang.Exception) {
                    ""
                }

                cashTime.text = time
            }

            if (cashStatus != null) {
                var statusStr = ""
                // Every branch sets visibility, since a recycled holder keeps the previous row's
                // state; FAIL and DOING each get their own text color and description.
                when (flow?.status) {
                    SettleCashStatus.FAIL.code -> {
                        cashStatus.setTextColor(Color.parseColor("#FFF53E3E"))
                        cashStatus.visibility = View.VISIBLE
                        statusStr = SettleCashStatus.FAIL.desc
                    }
                    SettleCashStatus.DOING.code -> {
                        cashStatus.setTextColor(Color.parseColor("#FFF38B16"))
                        cashStatus.visibility = View.VISIBLE
                        statusStr = SettleCashStatus.DOING.desc
                    }
                    SettleCashStatus.SUCCESS.code -> {
                        // SUCCESS hides the label, and statusStr stays empty, so its text is
                        // cleared as well.
                        cashStatus.visibility = View.GONE
                    }
                    else
                    -> {
                        // Any other status, including the one from a null flow, is shown exactly
                        // like DOING.
                        cashStatus.setTextColor(Color.parseColor("#FFF38B16"))
                        cashStatus.visibility = View.VISIBLE
                        statusStr = SettleCashStatus.DOING.desc
                    }
                }
                cashStatus.text = statusStr
            }
        }
    }

    open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NoMoreFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
