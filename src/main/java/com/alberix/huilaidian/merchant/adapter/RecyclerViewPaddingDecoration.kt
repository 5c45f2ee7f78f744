/*
 * Adds side offsets to every item, a top offset only to the first item and a bottom offset only to
 * the last, with each value passed through the dp extension and truncated to Int.
 */
package com.alberix.huilaidian.merchant.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.utils.dp

class RecyclerViewPaddingDecoration(
    private val dpLeft: Float = 0F,
    private val dpTop: Float = 0f,
    private val dpRight: Float = 0f,
    private val dpBottom: Float = 0f
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val tmpPosition = parent.getChildAdapterPosition(view)
        val tmpCount = parent.adapter?.itemCount ?: 0
        when (tmpPosition) {
            // Position 0 is matched before the last-item case, so a single item gets the top
            // offset but no bottom offset.
            0 -> outRect.set(dpLeft.dp.toInt(), dpTop.dp.toInt(), dpRight.dp.toInt(), 0)
            tmpCount - 1 -> outRect.set(dpLeft.dp.toInt(), 0, dpRight.dp.toInt(), dpBottom.dp.toInt())
            else -> outRect.set(dpLeft.dp.toInt(), 0, dpRight.dp.toInt(), 0)
        }
    }
}
