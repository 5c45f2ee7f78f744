/*
 * Popup that inflates the voice tip layout and forwards clicks on its neglect and set views to the
 * onNeglect and onSetClick properties, which start as empty lambdas.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick

class VoiceTipPopupWindow(context: Context) : PopupWindow(context){
    private val mInflater: LayoutInflater =  LayoutInflater.from(context)

    var onNeglect = {}
    var onSetClick = {}
    init {
        contentView = mInflater.inflate(R.layout.layout_voice_tip_popup, null)
        // The properties are read at click time, so callbacks assigned after construction still
        // take effect.
        contentView.findViewById<View>(R.id.tvNeglect).onClick {
            onNeglect()
        }
        contentView.findViewById<View>(R.id.btn_set).onClick {
            onSetClick()
        }
        setBackgroundDrawable(null)
        isOutsideTouchable = false
    }
}
