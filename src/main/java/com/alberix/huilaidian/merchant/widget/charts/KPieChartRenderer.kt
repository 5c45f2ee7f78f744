/*
 * Draws the pie's value texts and leader lines with the chart library's value-drawing loop, but
 * with changed placement and content; KPieChart installs it as its renderer. drawValues walks
 * every entry of every data set, finds the middle angle of its slice, and passes text to
 * drawValue, drawEntryLabel or drawEntryAmount. When both the label and the value sit outside the
 * slice, the text is an amount and a count taken from the entry's BillPieData instead of the
 * formatted value. All of these methods share mValuePaint and paintEntryLabels, changing their
 * color, size and alignment as they go.
 */
package com.alberix.huilaidian.merchant.widget.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.WindowManager
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet.ValuePosition
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.renderer.PieChartRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.alberix.huilaidian.merchant.fragments.bills.BillPieData
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class KPieChartRenderer(chart: PieChart?, animator: ChartAnimator?, viewPortHandler: ViewPortHandler?) :
    PieChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Width of the default display in pixels, read once at construction. drawValue compares x
     * against half of it to decide which way to push the text.
     */
    private var screenWidth: Int? = null

    init {
        // With no chart, context or window manager, size keeps its default of 0 by 0, so
        // screenWidth becomes 0 rather than null.
        val wm: WindowManager? = chart?.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val size = Point()
        wm?.defaultDisplay?.getSize(size)
        screenWidth = size.x
    }


    /**
     * Draws two lines at (x, y), but only for entries whose data is a BillPieData: the amount with
     * a ¥ sign 5dp above y in the given color, then the count followed by 笔 in grey 12dp text
     * below y. Any other entry draws nothing.
     */
    private fun drawEntryAmount(c: Canvas?, entry: PieEntry?, x: Float, y: Float, color: Int) {

        mValuePaint.color = color
        val data = entry?.getData()
        if (data is BillPieData) {
            val text = "¥${(data.amount ?: 0.0).yuan2formatYuan()}"
            c?.drawText(
                text,
                x,
                y - Utils.convertDpToPixel(5f),
                mValuePaint
            )

            // The count line uses its own color and size, so the caller's settings are saved here
            // and restored afterwards; later entries in drawValues reuse the same paint.
            val tempColor = mValuePaint.color
            val tempTextSize = mValuePaint.textSize
            mValuePaint.color = Color.parseColor("#818181")
            mValuePaint.textSize = Utils.convertDpToPixel(12f)
            // The height of one letter at 12dp, plus 6dp, sets how far below y the count's
            // baseline sits.
            val textHeight = Utils.calcTextHeight(mValuePaint, "a")
            c?.drawText("${data.number}笔", x, y + (textHeight + Utils.convertDpToPixel(6f)), mValuePaint)
            mValuePaint.color = tempColor
            mValuePaint.textSize = tempTextSize
        }

    }

    /**
     * Styles paintEntryLabels as 9dp black text; the label, x and y arguments go unused.
     */
    override fun drawEntryLabel(c: Canvas?, label: String?, x: Float, y: Float) {
        paintEntryLabels.textSize = Utils.convertDpToPixel(9f)
        paintEntryLabels.color = Color.BLACK
    }

    /**
     * Shifts each value 20dp sideways and 5dp up before the library draws it. The shift is
     * rightwards when x lies left of half the screen width and leftwards otherwise: on a 1080px
     * screen, x = 300 gets +20dp and x = 800 gets -20dp.
     */
    override fun drawValue(
        c: Canvas?,
        valueText: String?,
        x: Float,
        y: Float,
        color: Int
    ) {
        mValuePaint.color = color
        val xOffset = when {
            screenWidth == null -> 0f
            x < screenWidth!! / 2 -> Utils.convertDpToPixel(20f)
            else -> -Utils.convertDpToPixel(20f)
        }

        super.drawValue(c, valueText, x + xOffset, y - Utils.convertDpToPixel(5f), color)
    }

    /**
     * Places the texts of all entries. For each entry, the middle angle of its slice comes from
     * the chart's absoluteAngles and drawAngles, scaled by the animation phases. That angle
     * becomes a unit direction (sliceXBase, sliceYBase), and every position below multiplies it by
     * a radius.
     */
    override fun drawValues(c: Canvas) {
        val center: MPPointF = mChart.centerCircleBox
        val radius: Float = mChart.radius
        val rotationAngle: Float = mChart.rotationAngle
        val drawAngles: FloatArray = mChart.drawAngles
        val absoluteAngles: FloatArray = mChart.absoluteAngles
        val phaseX: Float = mAnimator.getPhaseX()
        val phaseY: Float = mAnimator.getPhaseY()

        // half the width of the ring between the hole and the outer edge
        val ringHalfWidth: Float = (radius - mChart.holeRadius * radius / 100f) / 2f
        val holeRadiusPercent: Float = mChart.holeRadius / 100f
        // Text radius used when there is no hole; it is replaced just below when the hole is
        // drawn.
        var r: Float = radius / 10f * 3.6f
        var sliceRotationAngle: Float = rotationAngle // adjust the angle for the slices when rounded slices are drawn

        if (mChart.isDrawHoleEnabled) {
            // Half the ring width. With radius 100 and holeRadius 58, r = 21, so labelRadiusOffset
            // = 79, the middle of the ring.
            r = (radius - radius * holeRadiusPercent) / 2f
            if (!mChart.isDrawSlicesUnderHoleEnabled && mChart.isDrawRoundedSlicesEnabled) {
                // the angle covered by half the ring width, so the labels match the rounded slice ends
                val rotationEffect: Float = ringHalfWidth * 360 / (radius * 2.0 * Math.PI).toFloat()
                sliceRotationAngle = rotationAngle + rotationEffect
            }
        }

        val labelRadiusOffset: Float = radius - r
        val dataSets: PieData = mChart.getData()
        val dataSetList: List<com.github.mikephil.charting.interfaces.datasets.IPieDataSet> = dataSets.getDataSets()
        val yValueSum: Float = dataSets.getYValueSum()
        val drawXVentry = mChart.isDrawEntryLabelsEnabled()

        c.save()

        // Gap in pixels between the end of the leader line and the start of the text.
        val offset = Utils.convertDpToPixel(5f)

        // index into the angle arrays, running across all data sets
        var angleIndex = 0

        for (dataSetIndex in dataSetList.indices) {
            val dataSet: com.github.mikephil.charting.interfaces.datasets.IPieDataSet = dataSetList[dataSetIndex]
            val drawYVentry: Boolean = dataSet.isDrawValuesEnabled()
            // A set with neither labels nor values enabled is skipped entirely.
            if (!drawYVentry && !drawXVentry) {
                continue
            }
            val xValuePos: ValuePosition = dataSet.getXValuePosition()
            val yValuePos: ValuePosition = dataSet.getYValuePosition()

            applyValueTextStyle(dataSet)

            // Measured after the set's text style has been applied to mValuePaint, so the line
            // spacing follows that set's text size.
            val lineHeight: Float = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f)

            val formatter: com.github.mikephil.charting.formatter.ValueFormatter = dataSet.getValueFormatter()
            val entryCount: Int = dataSet.getEntryCount()
            // A pooled copy, so converting it to pixels leaves the set's own offset unchanged; it
            // is recycled after the set's entries are drawn.
            val iconsOffset: MPPointF = MPPointF.getInstance(dataSet.getIconsOffset())
            iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x)
            iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y)

            mValueLinePaint.color = dataSet.getValueLineColor()
            mValueLinePaint.strokeWidth = Utils.convertDpToPixel(dataSet.getValueLineWidth())

            val sliceSpace: Float = getSliceSpace(dataSet)

            for (entryIndex in 0 until entryCount) {
                // The angle below is the slice start plus half its sweep, minus half the angle
                // that sliceSpace covers at labelRadiusOffset, where 0.017453292 converts degrees
                // to radians. For example, the first slice with rotation 0, drawAngle 90, no
                // spacing and both phases at 1 gives an angle of 45 degrees.
                val entry: PieEntry = dataSet.getEntryForIndex(entryIndex)

                // offset needed to center the drawn text in the slice
                var angle: Float = sliceRotationAngle + ((if (angleIndex == 0) 0f else absoluteAngles[angleIndex - 1] * phaseX) +
                        ((drawAngles[angleIndex] - sliceSpace / (labelRadiusOffset * 0.017453292f) / 2f) / 2f)) * phaseY

                // With percent values on, y becomes its share of the sum of all y values, so 25
                // out of 200 becomes 12.5.
                val value: Float =if (mChart.isUsePercentValuesEnabled) entry.getY() / yValueSum * 100f else entry.getY()
                val formattedValue: String = formatter.getPieLabel(value, entry)
                val entryLabel: String? = entry.getLabel()

                val angleRad: Double = 0.017453292f * angle.toDouble()
                val sliceXBase = cos(angleRad).toFloat()
                val sliceYBase = sin(angleRad).toFloat()

                val drawXOutside: Boolean =drawXVentry && xValuePos == ValuePosition.OUTSIDE_SLICE
                val drawYOutside: Boolean =drawYVentry && yValuePos == ValuePosition.OUTSIDE_SLICE
                val drawXInside: Boolean =drawXVentry && xValuePos == ValuePosition.INSIDE_SLICE
                val drawYInside: Boolean =drawYVentry && yValuePos == ValuePosition.INSIDE_SLICE

                if (drawXOutside || drawYOutside) {
                    val valueLinePart1Length: Float = dataSet.getValueLinePart1Length()
                    val valueLinePart2Length: Float = dataSet.getValueLinePart2Length()
                    val holeEdge: Float = radius * holeRadiusPercent
                    // The leader line starts just outside the ring: with radius 100 and a 58%
                    // hole, holeEdge = 58 and the start radius is 42 * 1.1 + 58 = 104.2.
                    val line1StartRadius: Float = (radius - holeEdge) * 1.1f + holeEdge
                    // With variable length, the horizontal segment shrinks toward zero for slices
                    // near 0 or 180 degrees and is longest near 90 and 270.
                    val polyline2Length: Float = if (dataSet.isValueLineVariableLength()) {
                        valueLinePart2Length * labelRadiusOffset * abs(sin(angleRad)).toFloat()
                    } else {
                        valueLinePart2Length * labelRadiusOffset
                    }

                    val point1startX: Float = line1StartRadius * sliceXBase + center.x
                    val point1startY: Float = line1StartRadius * sliceYBase + center.y

                    // The first segment runs along the slice direction out to labelRadiusOffset
                    // stretched by part 1; the second runs horizontally from its end at the same
                    // y.
                    val line1EndRadius: Float = (1 + valueLinePart1Length) * labelRadiusOffset
                    val point1endX: Float = line1EndRadius * sliceXBase + center.x
                    val point1endY: Float = line1EndRadius * sliceYBase + center.y

                    val point2endX: Float
                    val xLabelxlinePosL: Float

                    // Slices between 90 and 270 degrees lie on the left half of the circle, so the
                    // horizontal segment extends left and the text position sits offset pixels
                    // beyond its end; on the right half both go right.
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
                    if (dataSet.getValueLineColor() != 1122867) {
                        if (dataSet.isUsingSliceColorAsValueLineColor()) {
                            mValueLinePaint.color = dataSet.getColor(entryIndex)
                        }
                        c.drawLine(point1startX, point1startY, point1endX, point1endY, mValueLinePaint)
                        c.drawLine(point1endX, point1endY, point2endX, point1endY, mValueLinePaint)
                    }
                    // When both the label and the value are outside, the value text is replaced by
                    // the amount and count that drawEntryAmount draws at the line end.
                    if (drawXOutside && drawYOutside) {
                        drawEntryAmount(c, entry, point2endX, point1endY, dataSet.getValueTextColor(entryIndex))

                        // The index is checked against the entry count of the whole PieData, not
                        // just this set.
                        if (entryIndex < dataSets.getEntryCount() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, xLabelxlinePosL, point1endY + (lineHeight * 0.5f))
                        }
                    } else if (drawXOutside) {
                        if (entryIndex < dataSets.getEntryCount() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, xLabelxlinePosL, point1endY + (lineHeight * 0.5f))
                        }
                    } else if (drawYOutside) {
                        // drawValue adds its own ±20dp horizontal and 5dp upward shift to this
                        // point.
                        drawValue(c, formattedValue, xLabelxlinePosL, point1endY + (lineHeight * 0.5f), dataSet.getValueTextColor(entryIndex))
                    }
                }

                // Inside texts sit at labelRadiusOffset along the slice direction, centered
                // horizontally; when both are shown, the label goes one lineHeight below the
                // value.
                if (drawXInside || drawYInside) {
                    // calculate the text position
                    val x: Float = labelRadiusOffset * sliceXBase + center.x
                    val y: Float = labelRadiusOffset * sliceYBase + center.y


                    mValuePaint.textAlign = Paint.Align.CENTER
                    // draw everything, depending on settings

                    if (drawXInside && drawYInside) {
                        drawValue(c, formattedValue, x, y, dataSet.getValueTextColor(entryIndex))
                        if (entryIndex < dataSets.getEntryCount() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, x, y + lineHeight)
                        }
                    } else if (drawXInside) {
                        if (entryIndex < dataSets.getEntryCount() && entryLabel != null) {
                            drawEntryLabel(c, entryLabel, x, y + lineHeight / 2f)
                        }
                    } else if (drawYInside) {
                        drawValue(c, formattedValue, x, y + lineHeight * 0.5f, dataSet.getValueTextColor(entryIndex))
                    }
                }


                if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                    val icon: Drawable = entry.getIcon()
                    // iconsOffset.y moves the icon along the radius, while iconsOffset.x moves it
                    // only vertically.
                    val x: Float = (labelRadiusOffset + iconsOffset.y) * sliceXBase + center.x
                    val y: Float = (labelRadiusOffset + iconsOffset.y) * sliceYBase + center.y + iconsOffset.x
                    Utils.drawImage(c, icon, x.toInt(), y.toInt(), icon.intrinsicWidth, icon.intrinsicHeight)
                }

                angleIndex++
            }

            // Returns this set's pooled offset copy.
            MPPointF.recycleInstance(iconsOffset)
        }

        // centerCircleBox hands out a pooled point, which is given back only after every set has
        // been drawn.
        MPPointF.recycleInstance(center)

        c.restore()
    }
}
