// Stand-in for MPAndroidChart: m, the short name of PieChartRenderer: slices as arcs in their
// colours, the hole and its lighter ring, and each value in the middle of its slice.
package com.github.mikephil.charting.h;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.e.b.i;
import com.github.mikephil.charting.i.e_2;
import com.github.mikephil.charting.i.j;

public class m extends DataRenderer {
    protected final PieChart mChart;
    protected final Paint mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public m(PieChart chart, com.github.mikephil.charting.a.a animator, j viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(com.github.mikephil.charting.i.i.e(13f));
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
        for (i set : mChart.getData().i()) {
            for (int n = 0; n < set.getEntryCount() && angle < drawAngles.length; n++, angle++) {
                mRenderPaint.setColor(set.U(n));
                float sweep = drawAngles[angle] * mAnimator.i();
                float space = Math.min(set.getSliceSpace() / mChart.getRadius() * 57.29578f, sweep / 2f);
                c.drawArc(box, start + space / 2f, sweep - space, true, mRenderPaint);
                start += sweep;
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        e_2 center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        mHolePaint.setColor(mChart.getTransparentCircleColor());
        mHolePaint.setAlpha(mChart.getTransparentCircleAlpha());
        c.drawCircle(center.c, center.d, radius * Math.max(mChart.getTransparentCircleRadius(), mChart.getHoleRadius()) / 100f, mHolePaint);
        mHolePaint.setColor(mChart.getHoleColor());
        c.drawCircle(center.c, center.d, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        e_2.e(center);
    }

    @Override
    public void drawValues(Canvas c) {
        e_2 center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius(), hole = mChart.isDrawHoleEnabled() ? mChart.getHoleRadius() / 100f : 0f;
        float labelRadius = radius * (1f + hole) / 2f, start = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float sum = mChart.getData().x();
        int angle = 0;
        for (i set : mChart.getData().i()) {
            applyValueTextStyle(set);
            for (int n = 0; n < set.getEntryCount() && angle < drawAngles.length; n++, angle++) {
                PieEntry entry = set.O(n);
                double middle = Math.toRadians(start + drawAngles[angle] / 2f);
                start += drawAngles[angle];
                float x = center.c + labelRadius * (float) Math.cos(middle), y = center.d + labelRadius * (float) Math.sin(middle);
                float value = mChart.isUsePercentValuesEnabled() && sum != 0f ? entry.c() / sum * 100f : entry.c();
                if (set.z0()) drawValue(c, set.K().getPieLabel(value, entry), x, y, set.f0(n));
                if (mChart.isDrawEntryLabelsEnabled() && entry.i() != null) drawEntryLabel(c, entry.i(), x, y + mValuePaint.getTextSize());
            }
        }
        e_2.e(center);
    }

    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }

    protected float getSliceSpace(i set) {
        return set.getSliceSpace();
    }
}
