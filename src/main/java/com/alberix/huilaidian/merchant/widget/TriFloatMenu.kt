/*
 * Shows a popup of menu-resource items under an anchor view, with a white triangle on top. inflate
 * must be called before showing, because it builds one text row per visible item. showAsDropDown
 * records the anchor. A tapped row closes the popup and asks the anchor's NavController to
 * navigate to the item's id.
 */
package com.alberix.huilaidian.merchant.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.navigation.Navigation
import com.alberix.huilaidian.merchant.contract.dpInt

/**
 * Drop-down menu with a small triangle pointing up at its anchor, listing the items of a menu
 * resource. A tapped item closes the menu and navigates, in the anchor's navigation graph, to the
 * item's id (a destination or action id).
 */
@SuppressLint("RestrictedApi")
class TriFloatMenu(private val context: Context) : PopupWindow(context) {
    /**
     * Used only to read the menu resource; the rows shown come from its items.
     */
    private val menu = MenuBuilder(context)
    /**
     * White list panel with 4 dp rounded corners that holds one row per visible item.
     */
    private val items = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = context.dpInt(4).toFloat()
        }
    }
    /**
     * Set by showAsDropDown(View). Until then, a tapped row only closes the popup.
     */
    private var anchor: View? = null

    init {
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The triangle is 12×6 dp, sits at the end and has a 12 dp end margin. Its tip, at
            // half its width, lands 6 + 12 = 18 dp from the panel's right edge.
            addView(Triangle(context), LinearLayout.LayoutParams(context.dpInt(12), context.dpInt(6)).apply {
                gravity = Gravity.END
                marginEnd = context.dpInt(12)
            })
            addView(items)
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // A transparent background stops the popup from drawing its own box, so only the triangle
        // and the rounded panel show.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Clears both the menu and the rows first, so calling it again replaces the list. Items with
     * isVisible false get no row.
     */
    fun inflate(@MenuRes menuRes: Int) {
        menu.clear()
        MenuInflater(context).inflate(menuRes, menu)
        items.removeAllViews()
        for (i in 0 until menu.size()) {
            menu.getItem(i).takeIf { it.isVisible }?.let { items.addView(itemView(it)) }
        }
    }

    /**
     * Row with the title, the item's icon at the start, and 16 dp side and 12 dp top and bottom
     * padding.
     */
    private fun itemView(item: MenuItem) = TextView(context).apply {
        text = item.title
        textSize = 14f
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER_VERTICAL
        compoundDrawablePadding = context.dpInt(8)
        setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
        setPadding(context.dpInt(16), context.dpInt(12), context.dpInt(16), context.dpInt(12))
        setOnClickListener {
            // The popup closes before navigating, so it does not stay on screen over the new page.
            dismiss()
            // The item id goes straight to navigate, so it must be a destination or action id in
            // the anchor's graph. Otherwise NavController throws.
            anchor?.let { Navigation.findNavController(it).navigate(item.itemId) }
        }
    }

    override fun showAsDropDown(anchor: View) {
        this.anchor = anchor
        super.showAsDropDown(anchor)
    }

    private class Triangle(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        private val path = Path()

        /**
         * The path is rebuilt on each draw from the current size: the tip is at top centre and the
         * base runs along the bottom edge.
         */
        override fun onDraw(canvas: Canvas) {
            path.reset()
            path.moveTo(width / 2f, 0f)
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(0f, height.toFloat())
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
