/*
 * Binds one device record into a selector row and decides which optional lines are visible.
 * unShowSN() steers two of them: when it returns true, the name row shows operatorName and the
 * serial line is hidden. Otherwise the name row shows devName, and the serial line appears if
 * devSn is non-empty.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfo

class DevInfoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): DevInfoItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_dialog_dev_info_selector_item, parent, false)
            return DevInfoItemViewHolder(
                view
            )
        }
    }

    private val tvName: TextView = itemView.findViewById(R.id.tv_name)
    private val tvSn: TextView = itemView.findViewById(R.id.tv_sn)
    private val tvPosition: TextView = itemView.findViewById(R.id.tv_position)
    private val tvState: TextView = itemView.findViewById(R.id.tv_state)

    /**
     * Every visibility is set on each call, since a recycled row may still show lines from a
     * previous device.
     */
    fun bindDevInfo(selected: Boolean, devInfo: DeviceInfo) {
        tvName.text = devInfo.devType?.name
        itemView.isSelected = selected
        // Example: with unShowSN() false, devName "X" and devSn "123", the name row shows "X" and
        // the serial line reads "序列号 123".
        val operatorName = if (devInfo.unShowSN()) devInfo.operatorName else devInfo.devName

        // A null or empty pick hides the whole row rather than leaving an empty label.
        if (!operatorName.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.linOperatorName).run {
                visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_operator_name).text = operatorName
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.linOperatorName).visibility = View.GONE
        }
        if (!devInfo.unShowSN()) {
            if (!devInfo.devSn.isNullOrEmpty()) {
                tvSn.visibility = View.VISIBLE
                tvSn.text = "序列号 ${devInfo.devSn}"
            } else {
                tvSn.visibility = View.GONE
            }
        } else {
            tvSn.visibility = View.GONE
        }
        val positionName = devInfo.positionName
        val hasPosition = positionName.isNotEmpty()
        // Off-job takes precedence: the state label replaces the position even when positionName
        // is set, and with neither both are hidden.
        if (devInfo.isOffJob()) {
            tvState.visibility = View.VISIBLE
            tvPosition.visibility = View.GONE
        } else if (hasPosition) {
            tvState.visibility = View.GONE
            tvPosition.visibility = View.VISIBLE
            tvPosition.text = positionName
        } else {
            tvState.visibility = View.GONE
            tvPosition.visibility = View.GONE
        }
    }
}
