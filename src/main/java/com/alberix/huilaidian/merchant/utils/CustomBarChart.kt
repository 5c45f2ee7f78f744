/*
 * Replaces the chart's renderer once it is set up.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

/**
 * 首页报表柱状图：柱子由 SuddleBarChartRenderer 画成圆角。
 */
class CustomBarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BarChart(context, attrs, defStyle) {

    override fun init() {
        super.init()
        // super.init() creates the animator passed here and the default renderer this replaces, so
        // the swap must come after it.
        mRenderer = SuddleBarChartRenderer(this, mAnimator, mViewPortHandler)
    }
}
