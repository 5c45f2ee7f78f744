/*
 * Turns an item view whose root is a TextView into one menu cell, with the menu's drawable above
 * its title and sizes converted from dp using the screen density.
 */
package com.alberix.huilaidian.merchant.adapter

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.entities.IconMenu

class MenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The inflated root must be a TextView, or construction throws ClassCastException.
     */
    private val titleView: TextView = itemView as TextView
    private val context = titleView.context

    /**
     * icon在上，name在下
     */
    fun bindMenu(menu: IconMenu) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
            titleView,
            0,
            menu.resId,
            0,
            0
        )

        // Sets an 8dp gap between icon and title; at density 2.0 this is 16px, and toInt drops any
        // fraction.
        context.resources.displayMetrics.also {
            titleView.compoundDrawablePadding =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, it).toInt()
        }

        titleView.text = menu.title
        titleView.textSize = 12F
        titleView.setTextColor(Color.parseColor("#333333"))
        // Only the top padding is replaced, with 22dp; left, right and bottom keep the layout's
        // values.
        titleView.setPadding(
            titleView.paddingLeft,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                22f,
                context.resources.displayMetrics
            ).toInt(),
            titleView.paddingRight,
            titleView.paddingBottom
        )
        titleView.gravity = Gravity.CENTER_HORIZONTAL
    }
}
