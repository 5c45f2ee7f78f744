/*
 * Inflates and fills one row of the subsidy-limit list: the companion factory inflates the item
 * layout, the constructor looks up six text views once, and bindView copies a SubsidyLimit into
 * them. Rows whose limitFlag matches the unlimited type code show a fixed label in smaller gray
 * text. Other rows show formatted remaining and total quotas, and the remaining amount turns red
 * when the record reports a warning.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.LimitType
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

class SubsidiesLimitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvMerchantName: TextView
    val tvSubsidyTime: TextView
    val tvSubsidyType: TextView
    val tvRemainLimit: TextView
    val tvTotalLimit: TextView
    val tvhasLimit: TextView
    init {
        tvMerchantName = itemView.findViewById(R.id.tvMerchantName)
        tvSubsidyTime = itemView.findViewById(R.id.tvSubsidyTime)
        tvSubsidyType = itemView.findViewById(R.id.tvSubsidyType)
        tvRemainLimit = itemView.findViewById(R.id.tvRemainLimit)
        tvTotalLimit = itemView.findViewById(R.id.tvTotalLimit)
        tvhasLimit = itemView.findViewById(R.id.tvHasLimit)
    }
    /**
     * A null item returns without touching the views, so a recycled holder keeps the previous
     * row's text.
     */
    fun bindView(item: SubsidyLimit?) {
        if (item != null) {
            tvMerchantName.text = item.mercName
            tvSubsidyTime.text = "${item.enjoyBeginTime} - ${item.enjoyEndTime}"
            if (item.limitFlag == LimitType.UN_LIMIT.typeCode) {
                tvSubsidyType.text = ""
                tvRemainLimit.text = "不限额"
                // Both branches set text size and colour explicitly, because a recycled view may
                // still carry the other branch's 22sp or red styling.
                tvRemainLimit.textSize = 16F
                tvTotalLimit.text = "不限额"
                tvhasLimit.text = item.getLimitUse()
                tvRemainLimit.setTextColor(ColorStateList.valueOf(Color.parseColor("#333333")))
            } else {
                tvSubsidyType.text = LimitType.getNameByCode(item.limitFlag ?: "")
                tvRemainLimit.text = yuan2formatYuan(item.limitQuotaRemain)
                tvRemainLimit.textSize = 22F
                tvTotalLimit.text = yuan2formatYuan(item.limitQuotaTotal)
                tvhasLimit.text = item.getLimitUse()
                tvRemainLimit.setTextColor(ColorStateList.valueOf(Color.parseColor(if (item.isWarning()) "#FF0000" else "#333333")))
            }
        }
    }
    companion object {
        fun create(parent: ViewGroup): SubsidiesLimitViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself, and the parent
            // is still passed so that the layout params are resolved.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_subsidy_limit_item, parent, false)
            return SubsidiesLimitViewHolder(view)
        }
    }
}
