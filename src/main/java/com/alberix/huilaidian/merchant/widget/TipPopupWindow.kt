/*
 * Shows a tip popup inflated from layout_tip_popup, with a message text and a delete icon. Tapping
 * the icon dismisses the popup and then runs onCancelClick.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick

class TipPopupWindow(context: Context) : PopupWindow(context) {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Runs after dismiss when the delete icon is tapped. It does nothing unless replaced.
     */
    var onCancelClick: () -> Unit = {}
    /**
     * Assigning msg directly does not change the shown text. setMessage updates both msg and the
     * view.
     */
    var msg: CharSequence = ""
    var tvMsg: TextView? = null

    init {
        contentView = mInflater.inflate(R.layout.layout_tip_popup, null)

        tvMsg = contentView.findViewById<TextView>(com.chengshipay.chengbao.R.id.tvMsg)?.apply {
            text = msg
        }

        contentView.findViewById<View>(R.id.img_delete).onClick {
            dismiss()
            onCancelClick()
        }

        // 点击外部不消失
        setBackgroundDrawable(null)
        // 不允许点击外部
        isOutsideTouchable = false
    }

    fun setMessage(message: CharSequence) {
        this.msg = message
        tvMsg?.text = message
    }
}
