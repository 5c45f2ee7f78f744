package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.graphics.Point

object DisplayUtil {
    /**
     * Screen size in pixels: x is the width, y the height.
     */
    fun getScreenMetrics(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
