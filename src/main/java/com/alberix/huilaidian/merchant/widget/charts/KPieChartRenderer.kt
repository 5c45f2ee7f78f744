package com.alberix.huilaidian.merchant.widget.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.WindowManager
import com.github.mikephil.charting.a.a
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet.ValuePosition
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.n
import com.github.mikephil.charting.h.m
import com.github.mikephil.charting.i.e_2
import com.github.mikephil.charting.i.i
import com.github.mikephil.charting.i.j
import com.alberix.huilaidian.merchant.fragments.bills.BillPieData
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class KPieChartRenderer(chart: PieChart?, animator: a?, viewPortHandler: j?) :
    m(chart, animator, viewPortHandler) {

    private var screenWidth: Int? = null

    init {
        val wm: WindowManager? = chart?.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val size = Point()
        wm?.defaultDisplay?.getSize(size)
        // When no window manager is reachable this stays 0, not null, so every value is then
        // shifted left in drawValue.
        screenWidth = size.x
    }


    /**
     * Draws the amount above the anchor and the count below it, only for BillPieData entries; a
     * null amount shows as 0.
     */
    private fun drawEntryAmount(c: Canvas?, entry: PieEntry?, x: Float, y: Float, color: Int) {

        mValuePaint.color = color
        val data = entry?.a()
        if (data is BillPieData) {
            val text = "¥${(data.amount ?: 0.0).yuan2formatYuan()}"
            c?.drawText(
                text,
                x,
                y - i.e(5f),
                mValuePaint
            )

            // mValuePaint is shared by every entry, so its colour and size are restored for the
            // values drawn after this one.
            val tempColor = mValuePaint.color
            val tempTextSize = mValuePaint.textSize
            mValuePaint.color = Color.parseColor("#818181")
            mValuePaint.textSize = i.e(12f)
            val textHeight = i.a(mValuePaint, "a")
            c?.drawText("${data.number}笔", x, y + (textHeight + i.e(6f)), mValuePaint)
            mValuePaint.color = tempColor
            mValuePaint.textSize = tempTextSize
        }

    }

    override fun drawEntryLabel(c: Canvas?, label: String?, x: Float, y: Float) {
        paintEntryLabels.textSize = i.e(9f)
        paintEntryLabels.color = Color.BLACK
    }

    override fun drawValue(
        c: Canvas?,
        valueText: String?,
        x: Float,
        y: Float,
        color: Int
    ) {
        mValuePaint.color = color
        // Values left of the screen middle move right and the rest move left, by the same
        // distance.
        val xOffset = when {
            screenWidth == null -> 0f
            x < screenWidth!! / 2 -> i.e(20f)
            else -> -i.e(20f)
        }

        super.drawValue(c, valueText, x + xOffset, y - i.e(5f), color)
    }

    override fun drawValues(c: Canvas) {
        val center: e_2 = mChart.centerCircleBox
        val radius: Float = mChart.radius
        val rotationAngle: Float = mChart.rotationAngle
        val drawAngles: FloatArray = mChart.drawAngles
        val absoluteAngles: FloatArray = mChart.absoluteAngles
        val phaseX: Float = mAnimator.h()
        val phaseY: Float = mAnimator.i()

        // half the width of the ring between the hole and the outer edge
        val ringHalfWidth: Float = (radius - mChart.holeRadius * radius / 100f) / 2f
        val holeRadiusPercent: Float = mChart.holeRadius / 100f
        // Without a hole, labels sit at 36% of the radius in from the edge.
        var r: Float = radius / 10f * 3.6f
        var sliceRotationAngle: Float = rotationAngle // adjust the angle for the slices when rounded slices are drawn

        if (mChart.isDrawHoleEnabled) {
            // With a hole, r is half the ring width, so labels fall mid-ring. Example: radius 200
            // and hole 58 give a ring of 84, r = 42, and labels at radius 158.
            r = (radius - radius * holeRadiusPercent) / 2f
            if (!mChart.isDrawSlicesUnderHoleEnabled && mChart.isDrawRoundedSlicesEnabled) {
                // the angle covered by half the ring width, so the labels match the rounded slice ends
                val rotationEffect: Float = ringHalfWidth * 360 / (radius * 2.0 * Math.PI).toFloat()
                sliceRotationAngle = rotationAngle + rotationEffect
            }
        }

        val labelRadiusOffset: Float = radius - r
        val dataSets: n = mChart.getData()
        val dataSetList: List<com.github.mikephil.charting.e.b.i> = dataSets.i()
        val yValueSum: Float = dataSets.x()
        val drawXVentry = mChart.isDrawEntryLabelsEnabled()

        // Balanced by the restore at the end; the loops only use continue, so no path skips it.
        c.save()

        val offset = i.e(5f)

        // index into the angle arrays, running across all data sets
        var angleIndex = 0

        for (dataSetIndex in dataSetList.indices) {
            val dataSet: com.github.mikephil.charting.e.b.i = dataSetList[dataSetIndex]
            val drawYVentry: Boolean = dataSet.z0()
            if (!drawYVentry && !drawXVentry) {
                continue
            }
            val xValuePos: ValuePosition = dataSet.X()
            val yValuePos: ValuePosition = dataSet.h0()

            applyValueTextStyle(dataSet)

            val lineHeight: Float = i.a(mValuePaint, "Q") + i.e(4f)

            val formatter: com.github.mikephil.charting.c.e_2 = dataSet.K()
            val entryCount: Int = dataSet.getEntryCount()
            val iconsOffset: e_2 = e_2.d(dataSet.G0())
            iconsOffset.c = i.e(iconsOffset.c)
            iconsOffset.d = i.e(iconsOffset.d)

            mValueLinePaint.color = dataSet.R()
            mValueLinePaint.strokeWidth = i.e(dataSet.V())

            val sliceSpace: Float = getSliceSpace(dataSet)

            for (entryIndex in 0 until entryCount) {
                val entry: PieEntry = dataSet.O(entryIndex)

                // offset needed to center the drawn text in the slice
                var angle: Float = sliceRotationAngle + ((if (angleIndex == 0) 0f else absoluteAngles[angleIndex - 1] * phaseX) +
                        ((drawAngles[angleIndex] - sliceSpace / (labelRadiusOffset * 0.017453292f) / 2f) / 2f)) * phaseY

                // With percent values on, a zero yValueSum makes this division produce a
                // non-finite value.
                val value: Float =if (mChart.isUsePercentValuesEnabled) entry.c() / yValueSum * 100f else entry.c()
                val formattedValue: String = formatter.getPieLabel(value, entry)
                val entryLabel: String? = entry.i()

                val angleRad: Double = 0.017453292f * angle.toDouble()
                val sliceXBase = cos(angleRad).toFloat()
                val sliceYBase = sin(angleRad).toFloat()

                val drawXOutside: Boolean =drawXVentry && xValuePos == ValuePosition.OUTSIDE_SLICE
                val drawYOutside: Boolean =drawYVentry && yValuePos == ValuePosition.OUTSIDE_SLICE
                val drawXInside: Boolean =drawXVentry && xValuePos == ValuePosition.INSIDE_SLICE
                val drawYInside: Boolean =drawYVentry && yValuePos == ValuePosition.INSIDE_SLICE

                if (drawXOutside || drawYOutside) {
                    val valueLinePart1Length: Float = dataSet.W()
                    val valueLinePart2Length: Float = dataSet.m0()
                    val holeEdge: Float = radius * holeRadiusPercent
                    // The line starts 10% of the ring width past the outer edge. Example: radius
                    // 200 and hole 58% give 116 + 84 × 1.1 = 208.4.
                    val line1StartRadius: Float = (radius - holeEdge) * 1.1f + holeEdge
                    // When enabled, the second segment shrinks with |sin|, so it is shortest near
                    // 0° and 180° and longest near 90° and 270°.
                    val polyline2Length: Float = if (dataSet.j0()) {
                        valueLinePart2Length * labelRadiusOffset * abs(sin(angleRad)).toFloat()
                    } else {
                        valueLinePart2Length * labelRadiusOffset
                    }

                    val point1startX: Float = line1StartRadius * sliceXBase + center.c
                    val point1startY: Float = line1StartRadius * sliceYBase + center.d

                    val line1EndRadius: Float = (1 + valueLinePart1Length) * labelRadiusOffset
                    val point1endX: Float = line1EndRadius * sliceXBase + center.c
                    val point1endY: Float = line1EndRadius * sliceYBase + center.d

                    val point2endX: Float
                    val xLabelxlinePosL: Float

                    // Slices whose middle lies between 90° and 270° run their second segment
                    // leftward; the rest run it rightward.
                    if (angle % 360.0 >= 90.0 && angle % 360.0 <= 270.0) {
                        point2endX = point1endX - polyline2Length
                        mValuePaint.textAlign = Paint.Align.LEFT
                        if (drawXOutside) {
                            paintEntryLabels.textAlign = Paint.Align.LEFT
                        }
                        xLabelxlinePosL = point2endX - offset
                    } else {
                        point2endX = point1endX + polyline2Length
                        mValuePaint.setTextAlign(Paint.Align.RIGHT)
                        if (drawXOutside) {
                            paintEntryLabels.textAlign = Paint.Align.RIGHT
                        }
                        xLabelxlinePosL = point2endX + offset
                    }
                    // 1122867 is the chart library's "no color" value
                    if (dataSet.R() != 1122867) {
                        if (dataSet.p0()) {
                            mValueLinePaint.color = dataSet.U(entryIndex)
                        }
                        c.drawLine(point1startX, point1startY, point1endX, point1endY, mValueLinePaint)
                        c.drawLine(point1endX, point1endY, point2endX, point1endY, mValueLinePaint)
                    }
                    // With both outside, the amount and count from drawEntryAmount take the place
                    // of formattedValue.
                    if (drawXOutside && drawYOutside) {
                        drawEntryAmount(c, entry, point2endX, point1endY, dataSet.f0(entryIndex))

                        if (entryIndex < dataSets.j() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, xLabelxlinePosL, point1endY + (lineHeight * 0.5f))
                        }
                    } else if (drawXOutside) {
                        if (entryIndex < dataSets.j() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, xLabelxlinePosL, point1endY + (lineHeight * 0.5f))
                        }
                    } else if (drawYOutside) {
                        drawValue(c, formattedValue, xLabelxlinePosL, point1endY + (lineHeight * 0.5f), dataSet.f0(entryIndex))
                    }
                }

                if (drawXInside || drawYInside) {
                    // calculate the text position
                    val x: Float = labelRadiusOffset * sliceXBase + center.c
                    val y: Float = labelRadiusOffset * sliceYBase + center.d


                    // The outside branch may have left LEFT or RIGHT on this shared paint, so it
                    // is reset here.
                    mValuePaint.textAlign = Paint.Align.CENTER
                    // draw everything, depending on settings

                    if (drawXInside && drawYInside) {
                        drawValue(c, formattedValue, x, y, dataSet.f0(entryIndex))
                        if (entryIndex < dataSets.j() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, x, y + lineHeight)
                        }
                    } else if (drawXInside) {
                        if (entryIndex < dataSets.j() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, x, y + lineHeight / 2f)
                        }
                    } else if (drawYInside) {
                        drawValue(c, formattedValue, x, y + lineHeight * 0.5f, dataSet.f0(entryIndex))
                    }
                }


                if (entry.b() != null && dataSet.w()) {
                    val icon: Drawable = entry.b()
                    // iconsOffset.d moves the icon along the radius, while iconsOffset.c moves it
                    // only vertically.
                    val x: Float = (labelRadiusOffset + iconsOffset.d) * sliceXBase + center.c
                    val y: Float = (labelRadiusOffset + iconsOffset.d) * sliceYBase + center.d + iconsOffset.c
                    i.f(c, icon, x.toInt(), y.toInt(), icon.intrinsicWidth, icon.intrinsicHeight)
                }

                angleIndex++
            }

            e_2.e(iconsOffset)
        }

        e_2.e(center)

        c.restore()
    }
}
