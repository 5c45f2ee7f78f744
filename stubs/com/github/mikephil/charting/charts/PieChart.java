// Stand-in for MPAndroidChart: PieChart, the entries as slices of a circle, starting at the rotation
// angle and going clockwise, with a hole in the middle. With values or labels outside the slices the
// circle is made smaller to leave room for them. It is not turned by touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private RectF mCircleBox = new RectF();
    private float[] mDrawAngles = new float[0], mAbsoluteAngles = new float[0];
    // Set in init(), which runs from the View constructor, before field initializers would.
    private float mHoleRadius, mTransparentCircleRadius, mRotationAngle;
    private int mHoleColor, mTransparentCircleColor, mTransparentCircleAlpha;
    private boolean mDrawHole;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mHoleRadius = 50f;
        mTransparentCircleRadius = 55f;
        mRotationAngle = 270f;
        mHoleColor = Color.WHITE;
        mTransparentCircleColor = Color.WHITE;
        mTransparentCircleAlpha = 100;
        mDrawHole = true;
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        boolean outside = false;
        int count = mData.getEntryCount();
        mDrawAngles = new float[count];
        mAbsoluteAngles = new float[count];
        float sum = mData.getYValueSum(), total = 0f;
        int k = 0;
        for (IPieDataSet set : mData.getDataSets()) {
            outside |= set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            for (int e = 0; e < set.getEntryCount(); e++, k++) {
                mDrawAngles[k] = sum == 0f ? 360f / count : Math.abs(set.getEntryForIndex(e).getY()) / sum * 360f;
                total += mDrawAngles[k];
                mAbsoluteAngles[k] = total;
            }
        }
        float radius = Math.min(content.width(), content.height()) / 2f * (outside ? 0.6f : 0.95f);
        mCircleBox.set(content.centerX() - radius, content.centerY() - radius, content.centerX() + radius, content.centerY() + radius);
        // No highlighted slice is drawn here; the library's pie chart also draws highlighted
        // slices, between the data and the extras.
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (IPieDataSet set : mData.getDataSets()) {
            for (int e = 0; e < set.getEntryCount(); e++) {
                labels.add(set.getEntryForIndex(e).getLabel() == null ? "" : set.getEntryForIndex(e).getLabel());
                colors.add(set.getColor(e));
            }
        }
    }

    public RectF getCircleBox() { return mCircleBox; }
    public MPPointF getCenterCircleBox() { return new MPPointF(mCircleBox.centerX(), mCircleBox.centerY()); }
    public float getRadius() { return mCircleBox.width() / 2f; }
    public float[] getDrawAngles() { return mDrawAngles; }
    public float[] getAbsoluteAngles() { return mAbsoluteAngles; }

    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public int getHoleColor() { return mHoleColor; }
    public void setHoleColor(int color) { mHoleColor = color; }
    public int getTransparentCircleColor() { return mTransparentCircleColor; }
    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; }
    public int getTransparentCircleAlpha() { return mTransparentCircleAlpha; }
    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; }
    /** In percent of the radius. */
    public float getHoleRadius() { return mHoleRadius; }
    public void setHoleRadius(float percent) { mHoleRadius = percent; }
    public float getTransparentCircleRadius() { return mTransparentCircleRadius; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }
    /** The stand-in draws no centre text. */
    public void setDrawCenterText(boolean enabled) { }
    public float getRotationAngle() { return mRotationAngle; }
    /**
     * The angle is stored as given; the library normalises it into the range 0 to 360.
     */
    public void setRotationAngle(float angle) { mRotationAngle = angle; }
    /** The stand-in does not turn the chart by touch. */
    public boolean isRotationEnabled() { return false; }
    public boolean isDrawSlicesUnderHoleEnabled() { return false; }
    public boolean isDrawRoundedSlicesEnabled() { return false; }
    public boolean isUsePercentValuesEnabled() { return false; }
    public boolean isDrawEntryLabelsEnabled() { return true; }
}
