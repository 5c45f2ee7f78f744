package com.alberix.huilaidian.merchant.utils

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.github.mikephil.charting.d.d_2
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.h.b
import com.github.mikephil.charting.i.g_2
import com.github.mikephil.charting.i.i
import com.github.mikephil.charting.i.j
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

import kotlin.math.min

class SuddleBarChartRenderer(
    chart: com.github.mikephil.charting.e.a.a,
    animator: com.github.mikephil.charting.a.a,
    viewPortHandler: j
) : b(
    chart, animator, viewPortHandler
) {

    val mBarShadowRectBuffer = RectF()

    override fun drawDataSet(
        c: Canvas,
        dataSet: IBarDataSet,
        index: Int
    ) {
        val trans: g_2 =
            mChart.getTransformer(dataSet.E0())
        mBarBorderPaint.color = dataSet.r()
        mBarBorderPaint.strokeWidth = i.e(dataSet.z().toFloat())
        val drawBorder: Boolean = dataSet.z() > 0f
        val phaseX = mAnimator.h()
        val phaseY = mAnimator.i()
        if (mChart.isDrawBarShadowEnabled) {
            mShadowPaint.color = dataSet.a0()
            val barData =
                mChart.barData
            val barWidth = barData.barWidth
            val barWidthHalf = barWidth / 2.0f
            // Shadows follow the X animation phase: 10 entries at phaseX 0.35 gives ceil(3.5) = 4
            // bars, capped at entryCount.
            val count =
                min(
                    Math.ceil((dataSet.entryCount * phaseX).toDouble()).toInt(),
                    dataSet.entryCount
                )
            for (i in 0 until count) {
                val e = dataSet.O(i) as BarEntry
                val x = e.g()
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf
                trans.p(mBarShadowRectBuffer)
                //超过屏幕左侧
                if (!mViewPortHandler.B(mBarShadowRectBuffer.right)) continue
                //超过屏幕右侧
                if (!mViewPortHandler.C(mBarShadowRectBuffer.left)) break
                // Top and bottom are assigned after trans.p, so only left and right pass through
                // the transform.
                mBarShadowRectBuffer.top = mViewPortHandler.j()
                mBarShadowRectBuffer.bottom = mViewPortHandler.f()
                c.drawRect(mBarShadowRectBuffer, mShadowPaint)
            }
        }

        val buffer: com.github.mikephil.charting.b.b =
            mBarBuffers[index]
        buffer.b(phaseX, phaseY)
        buffer.g(index)
        buffer.h(mChart.isInverted(dataSet.E0()))
        buffer.f(mChart.barData.barWidth)
        buffer.e(dataSet)
        trans.k(buffer.b)
        //是否单色
        val isSingleColor = dataSet.k0().size == 1


        // With one color, the paint color is set once before the loop. Otherwise it is set per bar
        // in the loop.
        if (isSingleColor) {
            mRenderPaint.color = dataSet.H0()
        }
        var j = 0
        val size: Int = buffer.c()
        // Each bar occupies four floats (left, top, right, bottom), so j / 4 is the bar index: j =
        // 8 is bar 2.
        while (j < size) {
            //右
            if (!mViewPortHandler.B(buffer.b[j + 2])) {
                j += 4
            } else {
                //左
                if (!mViewPortHandler.C(buffer.b[j])) break
                if (!isSingleColor) {
                    mRenderPaint.color = dataSet.U(j / 4)
                }
                if (dataSet.F() != null) {
                    val gradient: com.github.mikephil.charting.g.a = dataSet.F()!!
                    mRenderPaint.shader = LinearGradient(
                        buffer
                            .b[j], buffer
                            .b[j + 3], buffer
                            .b[j], buffer
                            .b[j + 1],
                        gradient
                            .b(), gradient
                            .a(), Shader.TileMode.MIRROR
                    )
                }
                // Checked after F(), so a per-entry gradient from M0 replaces the data-set
                // gradient when both exist.
                if (dataSet.r0() != null) {
                    // The shader runs vertically from the bar's bottom (j + 3) to its top (j + 1)
                    // at its left x.
                    mRenderPaint.shader = LinearGradient(
                        buffer
                            .b[j], buffer
                            .b[j + 3], buffer
                            .b[j], buffer
                            .b[j + 1],
                        dataSet
                            .M0(j / 4).b(), dataSet
                            .M0(j / 4).a(), Shader.TileMode.MIRROR
                    )
                }

                val rectF = RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3])
                var radius = 14f
                var greenRadius = 0f
                var circleRadius = 0f
                val path = Path()
                // Corner pairs are top-left, top-right, bottom-right, bottom-left as (x, y). Top
                // corners get 14px. Bottom corners have a y radius of 0 and come out square.
                path.addRoundRect(rectF, floatArrayOf(radius, radius, radius, radius, radius,  greenRadius, greenRadius,  circleRadius), Path.Direction.CCW)
                c.drawPath(path,  mRenderPaint)

                // The border reuses the bar path and is drawn only when z() is above 0.
                if (drawBorder) {
                    c.drawPath(path, mBarBorderPaint);
                }
                j += 4
            }
        }
    }

    override fun drawHighlighted(
        c: Canvas,
        indices: Array<d_2>
    ) {
        val barData: BarData =
            mChart.barData
        for (high in indices) {
            val set: IBarDataSet = barData
                .f(high.d()) ?: continue
            if (!set.J0()) continue
            val e: BarEntry = set.t(high.h(), high.j())
            if (!isInBoundsX(e, set)) continue
            val trans: g_2 = mChart
                .getTransformer(set.E0())
            mHighlightPaint.color = set.C0()
            mHighlightPaint.alpha = set.q0()

            //如果堆叠值
            val isStack: Boolean =
                if (high.g() >= 0) e.m() else false

            val high1: Float
            val low: Float
            if (isStack) {
                if (mChart.isHighlightFullBarEnabled) {
                    high1 = e.j()
                    low = -e.i()
                } else {
                    val range: com.github.mikephil.charting.d.j = e.k()[high.g()]
                    high1 = range.a
                    low = range.b
                }
            } else {
                // A non-stacked highlight spans from 0 up to e.c().
                high1 = e.c()
                low = 0.0f
            }
            val x = e.g()
            // The highlight width is half of barData.barWidth on each side of x.
            prepareBarHighlight(x, high1, low, barData.barWidth / 2f, trans)
            setHighlightDrawPos(high, mBarRect)
            val path = Path()
            c.drawRoundRect(mBarRect, 25f, 25f, mHighlightPaint)
        }
    }
}
