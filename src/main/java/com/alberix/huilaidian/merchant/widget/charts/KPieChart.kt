/*
 * Sets up a donut-style pie chart with a fixed look and swaps in KPieChartRenderer, which places
 * the value texts and draws bill amounts and counts. Every constructor ends in the library's
 * init(), so these settings apply however the view is created.
 */
package com.alberix.huilaidian.merchant.widget.charts

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend

class KPieChart : PieChart {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * super.init() has to run first, because it builds the default renderer and the components
     * that are then replaced or configured below.
     */
    override fun init() {
        super.init()
        mRenderer = KPieChartRenderer(this, mAnimator, mViewPortHandler)
        description.isEnabled = false

        isDrawHoleEnabled = true
        setHoleColor(Color.WHITE)
        setTransparentCircleColor(Color.WHITE)
        setTransparentCircleAlpha(110)
        // Both radii are percentages of the chart radius, and KPieChartRenderer uses holeRadius to
        // find the middle of the ring for its texts.
        holeRadius = 58f
        transparentCircleRadius = 30f
        setDrawCenterText(false)
        rotationAngle = 0f
        isHighlightPerTapEnabled = true
        setExtraOffsets(0f, 15f, 0f, 10f)
        legend.setForm(Legend.LegendForm.SQUARE)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
        legend.setXEntrySpace(7f)
        legend.setYEntrySpace(0f)
        legend.setYOffset(3f)
    }

    /**
     * Always reports rotation as enabled, whatever value setRotationEnabled was given.
     */
    override fun isRotationEnabled(): Boolean {
        return true
    }
}
