/*
 * Feeds a list of SubsidyLimit records into a banner carousel: each record gets one inflated page,
 * and binding fills merchant name, enjoy period and quota fields, or fixed unlimited text when the
 * limit flag says so.
 */
package com.alberix.huilaidian.merchant.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.LimitType
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.youth.banner.adapter.BannerAdapter

class SubsidyLimitAdapter(detailList: List<SubsidyLimit>) : BannerAdapter<SubsidyLimit, SubsidyLimitAdapter.ViewHolder>(detailList){
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_subsidy_limit_page, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every field is rewritten on each bind, including the type label, so a reused page never
     * keeps an earlier record's text.
     */
    override fun onBindView(holder: ViewHolder, data: SubsidyLimit, position: Int, size: Int) {
        holder.tvMerchantName.text = data.mercName
        holder.tvSubsidyTime.text = "${data.enjoyBeginTime} - ${data.enjoyEndTime}"
        // Unlimited records blank the type and show 不限额 for both quotas instead of formatting
        // amounts.
        if(data.limitFlag == LimitType.UN_LIMIT.typeCode) {
            holder.tvSubsidyType.text = ""
            holder.tvRemainLimit.text = "不限额"
            holder.tvTotalLimit.text = "不限额"
        }else {
            // A null limitFlag is looked up as an empty code.
            holder.tvSubsidyType.text = LimitType.getNameByCode(data.limitFlag?:"")
            holder.tvRemainLimit.text = data.limitQuotaRemain.yuan2formatYuan()
            holder.tvTotalLimit.text = data.limitQuotaTotal.yuan2formatYuan()
        }
    }

    /**
     * Finds the five TextViews once per inflated page, so binding skips view-tree searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMerchantName: TextView = itemView.findViewById(R.id.tvMerchantName)
        val tvSubsidyTime: TextView = itemView.findViewById(R.id.tvSubsidyTime)
        val tvSubsidyType: TextView = itemView.findViewById(R.id.tvSubsidyType)
        val tvRemainLimit: TextView = itemView.findViewById(R.id.tvRemainLimit)
        val tvTotalLimit: TextView = itemView.findViewById(R.id.tvTotalLimit)
    }
}
