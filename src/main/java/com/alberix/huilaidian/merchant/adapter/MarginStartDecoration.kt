/*
 * getItemOffsets reserves a 1px gap under each row that gets a divider, and onDraw paints that
 * gap. It draws background color from the left padding to lineStart, then the gray line to the
 * right padding. Both use hasDivider, so the gaps and the lines stay in step.
 */
package com.alberix.huilaidian.merchant.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.contract.dp

/**
 * A 1px divider under every item but the last. Its first [space] dp are painted in
 * [backgroundColor] (the row background), so the visible line starts that far in.
 */
class MarginStartDecoration(
    private val space: Float,
    backgroundColor: Int = Color.WHITE
) : RecyclerView.ItemDecoration() {
    private val marginPaint = Paint().apply { color = backgroundColor }
    private val linePaint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, positions 0 to 3 get a divider and 4 does not. A row with NO_POSITION,
        // such as one being removed, gets none.
        return position != RecyclerView.NO_POSITION && position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(parent, view)) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        val lineStart = left + parent.context.dp(space)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            // Adding translationY keeps the line under a row that is moving during an animation.
            val top = child.bottom + child.translationY
            c.drawRect(left, top, lineStart, top + 1, marginPaint)
            c.drawRect(lineStart, top, right, top + 1, linePaint)
        }
    }
}
