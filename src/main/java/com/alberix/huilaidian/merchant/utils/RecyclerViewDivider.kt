/*
 * Reserves dividerHeight pixels below every item, then draws a background strip and a divider
 * strip in that gap. The divider uses the drawable if one is set, otherwise a solid color.
 */
package com.alberix.huilaidian.merchant.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class RecyclerViewDivider : RecyclerView.ItemDecoration() {
    var divider: Drawable? = null

    var color: Int? = null

    /**
     * The value 0 is fully transparent in ARGB, so the background strip is invisible unless this
     * is set.
     */
    var bgColor: Int? = 0

    var height: Int? = null

    var paddingStart = 0

    var paddingEnd = 0

    private val mBounds = Rect()

    private val dividerHeight: Int
        get() = height ?: divider?.intrinsicHeight ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The offset is reserved for every item, including the last, although nothing is drawn
        // under the last.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn when there is no drawable and either no color is set or the height is
        // unset or 0.
        if (parent.layoutManager == null || (divider == null && (color == null || (height ?: 0) == 0))) return
        c.save()
        // The first and third values are the divider's left and right; the second and fourth are
        // the background's. For example, width 1080, no parent padding and paddingStart 48 give a
        // divider from 48 to 1080 over a background from 0 to 1080.
        val (startLeft, qEndLeft, start, end) =
                if (parent.clipToPadding) {
                    listOf(parent.paddingStart + paddingStart, parent.paddingStart,
                            parent.width - parent.paddingEnd - paddingEnd, parent.width - parent.paddingEnd)
                } else listOf(paddingStart, 0, parent.width - paddingEnd, parent.width)

        // Iterate over all but the last child.
        for (i in 0..parent.childCount - 2) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // Adding translationY keeps the dividers attached to items while they animate.
            val bottom = mBounds.bottom + child.translationY.roundToInt()
            val divider = divider ?: ColorDrawable(color ?: 0)
            val bgColor = ColorDrawable(this.bgColor ?: 0)
            val top = bottom - dividerHeight
            bgColor.setBounds(qEndLeft,top,end,bottom)
            divider.setBounds(startLeft, top, start, bottom)
            // The background is drawn first so the divider paints over it.
            bgColor.draw(c)
            divider.draw(c)
        }
        c.restore()
    }
}
