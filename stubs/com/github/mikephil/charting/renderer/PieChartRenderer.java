// Stand-in for MPAndroidChart: PieChartRenderer: slices as arcs in their colours, the hole and its
// lighter ring, and each value in the middle of its slice.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws slices, the hole with its ring, and each value at its slice's mid-angle, but unlike the
 * library it draws no highlighted slice, centre text or value lines, and it ignores the x and y
 * value positions.
 */
public class PieChartRenderer extends DataRenderer {
    protected final PieChart mChart;
    protected final Paint mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(13f));
    }

    public Paint getPaintEntryLabels() {
        return mEntryLabelsPaint;
    }

    @Override
    public void drawData(Canvas c) {
        RectF box = mChart.getCircleBox();
        float[] drawAngles = mChart.getDrawAngles();
        int angle = 0;
        float start = mChart.getRotationAngle();
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            for (int n = 0; n < set.getEntryCount() && angle < drawAngles.length; n++, angle++) {
                mRenderPaint.setColor(set.getColor(n));
                float sweep = drawAngles[angle] * mAnimator.getPhaseY();
                float space = Math.min(set.getSliceSpace() / mChart.getRadius() * 57.29578f, sweep / 2f);
                c.drawArc(box, start + space / 2f, sweep - space, true, mRenderPaint);
                start += sweep;
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        mHolePaint.setColor(mChart.getTransparentCircleColor());
        mHolePaint.setAlpha(mChart.getTransparentCircleAlpha());
        c.drawCircle(center.x, center.y, radius * Math.max(mChart.getTransparentCircleRadius(), mChart.getHoleRadius()) / 100f, mHolePaint);
        mHolePaint.setColor(mChart.getHoleColor());
        c.drawCircle(center.x, center.y, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        MPPointF.recycleInstance(center);
    }

    @Override
    public void drawValues(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius(), hole = mChart.isDrawHoleEnabled() ? mChart.getHoleRadius() / 100f : 0f;
        float labelRadius = radius * (1f + hole) / 2f, start = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float sum = mChart.getData().getYValueSum();
        int angle = 0;
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            applyValueTextStyle(set);
            for (int n = 0; n < set.getEntryCount() && angle < drawAngles.length; n++, angle++) {
                PieEntry entry = set.getEntryForIndex(n);
                double middle = Math.toRadians(start + drawAngles[angle] / 2f);
                start += drawAngles[angle];
                float x = center.x + labelRadius * (float) Math.cos(middle), y = center.y + labelRadius * (float) Math.sin(middle);
                float value = mChart.isUsePercentValuesEnabled() && sum != 0f ? entry.getY() / sum * 100f : entry.getY();
                if (set.isDrawValuesEnabled()) drawValue(c, set.getValueFormatter().getPieLabel(value, entry), x, y, set.getValueTextColor(n));
                if (mChart.isDrawEntryLabelsEnabled() && entry.getLabel() != null) drawEntryLabel(c, entry.getLabel(), x, y + mValuePaint.getTextSize());
            }
        }
        MPPointF.recycleInstance(center);
    }

    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }

    /**
     * This always returns the set's spacing, whereas the library returns zero when automatic
     * disabling is on and a slice is too small for the spacing.
     */
    protected float getSliceSpace(IPieDataSet set) {
        return set.getSliceSpace();
    }
}
