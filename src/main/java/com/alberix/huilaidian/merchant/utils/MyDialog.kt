/*
 * A Dialog that shows a caller-supplied view in the given style, centred on screen.
 */
package com.alberix.huilaidian.merchant.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View

/**
 * 基础的Dialog
 * @param context:Context
 * @param layout:View Dialog的内容布局
 * @param style:Int Dialog的style
 */
class MyDialog(context: Context, layout: View, style: Int) : Dialog(context, style) {
    init {
        setContentView(layout)
        val dialogWindow = window
        // The window is null-checked, and the attributes object is reassigned so that the window
        // applies the new gravity.
        dialogWindow?.run {
            val lp = this.attributes
            lp.gravity = Gravity.CENTER
            this.attributes = lp
        }
    }
}
