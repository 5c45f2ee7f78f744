/*
 * Converts screen units with the context's display metrics. getScreenSize gives the display size
 * in pixels, and pt turns dp into whole pixels by truncating, not rounding: 3 dp at density 2.625
 * is 7.875, which becomes 7.
 */
package com.github.telvirix.floatmenu

import android.content.Context
import android.graphics.Point
import android.util.TypedValue

object DisplayUtils {
    /** Screen size in pixels. */
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /** Density-independent points to pixels. */
    fun pt(context: Context, value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
