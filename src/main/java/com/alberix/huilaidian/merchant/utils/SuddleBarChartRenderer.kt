/*
 * Extends the chart library's BarChartRenderer to change how bars and highlights are drawn.
 * drawDataSet first draws optional full-height shadow columns, one per animated entry. It then
 * feeds the data set into the shared bar buffer, maps the values to pixels and draws each visible
 * bar as a path with rounded top corners. The bar can carry a solid colour, a data-set gradient or
 * a per-entry gradient, plus an optional border. drawHighlighted computes the value span of each
 * highlighted bar and paints it as a rounded rectangle.
 */
package com.alberix.huilaidian.merchant.utils

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

import kotlin.math.min

class SuddleBarChartRenderer(
    chart: com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider,
    animator: com.github.mikephil.charting.animation.ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(
    chart, animator, viewPortHandler
) {

    /**
     * One rectangle is reused for every shadow column rather than allocating a new one per entry.
     */
    val mBarShadowRectBuffer = RectF()

    override fun drawDataSet(
        c: Canvas,
        dataSet: IBarDataSet,
        index: Int
    ) {
        val trans: Transformer =
            mChart.getTransformer(dataSet.getAxisDependency())
        mBarBorderPaint.color = dataSet.getBarBorderColor()
        // The stroke width is converted from dp to pixels, but drawBorder tests the raw dp value,
        // so any width above 0 enables the border.
        mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.getBarBorderWidth().toFloat())
        val drawBorder: Boolean = dataSet.getBarBorderWidth() > 0f
        val phaseX = mAnimator.getPhaseX()
        val phaseY = mAnimator.getPhaseY()
        if (mChart.isDrawBarShadowEnabled) {
            mShadowPaint.color = dataSet.getBarShadowColor()
            val barData =
                mChart.barData
            val barWidth = barData.barWidth
            val barWidthHalf = barWidth / 2.0f
            // During the X animation only part of the entries get shadows; for example 10 entries
            // at phaseX 0.35 give ceil(3.5) = 4 shadows, and min caps the count at entryCount.
            val count =
                min(
                    Math.ceil((dataSet.entryCount * phaseX).toDouble()).toInt(),
                    dataSet.entryCount
                )
            for (i in 0 until count) {
                val e = dataSet.getEntryForIndex(i) as BarEntry
                val x = e.getX()
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf
                trans.rectValueToPixel(mBarShadowRectBuffer)
                //超过屏幕左侧
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right)) continue
                //超过屏幕右侧
                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left)) break
                // Top and bottom are assigned after trans.rectValueToPixel, so only left and right pass through
                // the transform.
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop()
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom()
                c.drawRect(mBarShadowRectBuffer, mShadowPaint)
            }
        }

        // Phases, data-set index, inversion and bar width must be set before feed, because feed
        // uses them to fill four pixel-bound floats per bar: left, top, right, bottom.
        val buffer: com.github.mikephil.charting.buffer.BarBuffer =
            mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()))
        buffer.setBarWidth(mChart.barData.barWidth)
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        //是否单色
        val isSingleColor = dataSet.getColors().size == 1


        // With one colour the paint colour is set once, outside the loop; otherwise each bar sets
        // its own colour below.
        if (isSingleColor) {
            mRenderPaint.color = dataSet.getColor()
        }
        var j = 0
        val size: Int = buffer.size()
        // j advances by 4 per bar, so j / 4 is the entry index; for example j = 8 is the third
        // bar.
        while (j < size) {
            //右
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
            } else {
                //左
                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break
                if (!isSingleColor) {
                    mRenderPaint.color = dataSet.getColor(j / 4)
                }
                if (dataSet.getGradientColor() != null) {
                    val gradient: com.github.mikephil.charting.model.GradientColor = dataSet.getGradientColor()!!
                    // The gradient runs vertically along the bar's left edge, from the bottom (j +
                    // 3) to the top (j + 1), so the start colour sits at the bottom; MIRROR
                    // repeats it reflected outside that span.
                    mRenderPaint.shader = LinearGradient(
                        buffer
                            .buffer[j], buffer
                            .buffer[j + 3], buffer
                            .buffer[j], buffer
                            .buffer[j + 1],
                        gradient
                            .getStartColor(), gradient
                            .getEndColor(), Shader.TileMode.MIRROR
                    )
                }
                // Checked after getGradientColor(), so a per-entry gradient from getGradientColor(index) replaces the data-set
                // gradient when both exist.
                if (dataSet.getGradientColors() != null) {
                    mRenderPaint.shader = LinearGradient(
                        buffer
                            .buffer[j], buffer
                            .buffer[j + 3], buffer
                            .buffer[j], buffer
                            .buffer[j + 1],
                        dataSet
                            .getGradientColor(j / 4).getStartColor(), dataSet
                            .getGradientColor(j / 4).getEndColor(), Shader.TileMode.MIRROR
                    )
                }

                val rectF = RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3])
                // The radii are raw pixels, not dp. Both top corners get 14 by 14, the
                // bottom-right corner gets x radius 14 but y radius 0 and so stays square, and the
                // bottom-left corner is square.
                var radius = 14f
                var greenRadius = 0f
                var circleRadius = 0f
                val path = Path()
                path.addRoundRect(rectF, floatArrayOf(radius, radius, radius, radius, radius,  greenRadius, greenRadius,  circleRadius), Path.Direction.CCW)
                c.drawPath(path,  mRenderPaint)

                // The border reuses the bar path and is drawn only when getBarBorderWidth() is above 0.
                if (drawBorder) {
                    c.drawPath(path, mBarBorderPaint);
                }
                j += 4
            }
        }
    }

    override fun drawHighlighted(
        c: Canvas,
        indices: Array<Highlight>
    ) {
        val barData: BarData =
            mChart.barData
        for (high in indices) {
            val set: IBarDataSet = barData
                .getDataSetByIndex(high.getDataSetIndex()) ?: continue
            if (!set.isHighlightEnabled()) continue
            val e: BarEntry = set.getEntryForXValue(high.getX(), high.getY())
            if (!isInBoundsX(e, set)) continue
            val trans: Transformer = mChart
                .getTransformer(set.getAxisDependency())
            mHighlightPaint.color = set.getHighLightColor()
            mHighlightPaint.alpha = set.getHighLightAlpha()

            //如果堆叠值
            val isStack: Boolean =
                if (high.getStackIndex() >= 0) e.isStacked() else false

            val high1: Float
            val low: Float
            if (isStack) {
                // With full-bar highlighting the span covers the whole stack. For example, values
                // 3, -2 and 5 give a positive sum of 8 and a negative sum of 2, so the span runs
                // from -2 to 8.
                if (mChart.isHighlightFullBarEnabled) {
                    high1 = e.getPositiveSum()
                    low = -e.getNegativeSum()
                } else {
                    // Otherwise only the selected segment's range is used, indexed by the
                    // highlight's stack index.
                    val range: com.github.mikephil.charting.highlight.Range = e.getRanges()[high.getStackIndex()]
                    high1 = range.from
                    low = range.to
                }
            } else {
                // A non-stacked highlight spans from 0 up to e.getY().
                high1 = e.getY()
                low = 0.0f
            }
            val x = e.getX()
            // The highlight width is half of barData.barWidth on each side of x.
            prepareBarHighlight(x, high1, low, barData.barWidth / 2f, trans)
            setHighlightDrawPos(high, mBarRect)
            val path = Path()
            // The highlight is drawn as a rectangle with 25 px corner radii, in the set's
            // highlight colour and alpha.
            c.drawRoundRect(mBarRect, 25f, 25f, mHighlightPaint)
        }
    }
}
