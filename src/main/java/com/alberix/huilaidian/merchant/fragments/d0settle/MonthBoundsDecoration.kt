/*
 * Draws a thin gray line under each row of view type 6 in a RecyclerView and reserves space below
 * that row, asking an IMonthAbility for each adapter position's type and month bounds.
 * getItemOffsets sets the gap that onDraw then paints into, because the divider starts at the
 * child's bottom edge.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.getDpInt

class MonthBoundsDecoration(private val monthAbility: IMonthAbility) : RecyclerView.ItemDecoration() {
    /**
     * Loaded on the first draw from the parent's context and reused for every later row.
     */
    private var dividerGray: Drawable? = null
    private fun drawDivider(canvas: Canvas, child: View, parent: RecyclerView) {
        val context = parent.context
        if (dividerGray == null) {
            dividerGray = ContextCompat.getDrawable(context, R.drawable.divider_settle_list_gray)
        }
        val left = child.left + child.paddingStart
        val right = child.right - child.paddingEnd

        // The divider spans the child's content width and the 1 dp just below its bottom, inside
        // the space that getItemOffsets reserves.
        val top = child.bottom
        val bottom = child.bottom + 1.getDpInt()
        dividerGray?.setBounds(left, top, right, bottom)
        dividerGray?.draw(canvas)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // only items of view type 6 get a bottom offset
        if (monthAbility.getViewType(position) != 6) return
        // The last row of a month gets a 10 dp gap and any other type-6 row gets 1 dp, which
        // exactly fits the divider.
        var bottom = 0
        if (monthAbility.isMonthLast(position)) {
            bottom = 10.getDpInt()
        } else if (monthAbility.isMonthFirst(position)) {
            bottom = 1.getDpInt()
        } else {
            bottom = 1.getDpInt()
        }

        outRect.set(0, 0, 0, bottom)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        // Saved and restored around the loop so that drawing leaves the canvas state as it was
        // found.
        canvas.save()
        var child: View
        var position: Int
        for (index in 0 until childCount) {
            child = parent.getChildAt(index)
            position = parent.getChildAdapterPosition(child)
            if (monthAbility.getViewType(position) != 6) continue
            if (monthAbility.isMonthFirst(position)) {
                drawDivider(canvas, child, parent)
            } else {
                drawDivider(canvas, child, parent)
            }

        }
        canvas.restore()
    }
}
