package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list that grows with its items up to maxHeight px, then scrolls. */
class MaxHeightLayoutManager(private val maxHeight: Int, context: Context) : LinearLayoutManager(context) {
    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        var height = paddingTop + paddingBottom
        for (i in 0 until state.itemCount) {
            if (height >= maxHeight) break
            val child = recycler.getViewForPosition(i)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            height += getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            recycler.recycleView(child)
        }
        val width = View.MeasureSpec.getSize(widthSpec)
        setMeasuredDimension(width, minOf(height, maxHeight))
    }
}
