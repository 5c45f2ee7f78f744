/*
 * Places children in rows. Both measure and layout walk the children in order with a running x
 * offset and wrap when the next child would pass the content width, so the two passes must share
 * the same wrap rule to agree. Setting the adapter rebuilds every child at once, so later data
 * changes need the adapter to be set again.
 */
package net.welvenia.android.uikit.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its tag views out left to right, wrapping to a new line when a view does not fit.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { adapter -> (0 until adapter.count).forEach { addView(viewAt(adapter, it)) } }
        }

    private fun <T> viewAt(adapter: TagAdapter<T>, position: Int) = adapter.getView(this, position, adapter.getItem(position))

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The content width excludes horizontal padding, and children are offset by the padding
        // when laid out.
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 test keeps a child wider than the row alone on its own row instead of
            // wrapping before it again. Example: at width 100, children 60 and 50 put the second
            // on a new row at y = 60's height.
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // The width is always the spec's full size; the height is the summed row heights plus
        // padding, passed through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
