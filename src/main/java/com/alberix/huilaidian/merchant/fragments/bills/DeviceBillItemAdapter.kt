/*
 * Binds one DeviceBill to a bill row. Each row shows a title built from the device type and
 * optional device name, and a received amount and a transaction count, each rendered as HTML with
 * a grey label in front. It also shows the device serial number. Views are looked up on each bind,
 * and the safe call skips any view missing from the layout.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.bills.DeviceBill
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

class DeviceBillItemAdapter :
    BaseQuickAdapter<DeviceBill, BaseViewHolder>(R.layout.layout_device_bill_item) {

    override fun convert(holder: BaseViewHolder, item: DeviceBill) {
        val deviceName = item.deviceName
        // With deviceTypeName "POS" and deviceName "A1" this yields "POS (A1)"; a null or empty
        // deviceName leaves just "POS".
        val name = StringBuilder().apply {
            append(item.deviceTypeName)
            if (!deviceName.isNullOrEmpty()) {
                append(" (${deviceName})")
            }
        }.toString()

        holder.itemView.findViewById<TextView>(R.id.tvName)?.text = name
        holder.itemView.findViewById<TextView>(R.id.tvIncome)?.text = HtmlCompat.fromHtml(
            String.format(
                VALUE_TEXT_FORMAT,
                "实收", "¥${item.deviceTransAmt.yuan2formatYuan()}"
            ), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        holder.itemView.findViewById<TextView>(R.id.tvIncomeCounts)?.text = HtmlCompat.fromHtml(
            String.format(
                VALUE_TEXT_FORMAT,
                "收款笔数", item.deviceTransNum
            ), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        holder.itemView.findViewById<TextView>(R.id.tvCsn)?.text = item.devSn
    }

    companion object {
        private const val VALUE_TEXT_FORMAT = "<font color=\"#818181\">%s </font>%s"
    }
}
