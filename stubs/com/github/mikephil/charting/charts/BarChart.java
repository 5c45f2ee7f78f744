// Stand-in for MPAndroidChart: BarChart, the sets' bars drawn by mRenderer (a BarChartRenderer,
// which a subclass may replace in init()); the x range gets half a bar of room on each side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;

public class BarChart extends BarLineChartBase<BarData> implements com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider {
    private boolean mDrawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    /** The stand-in's bar renderer draws no values, so their place does not matter. */
    public void setDrawValueAboveBar(boolean enabled) { }

    @Override
    protected float xSpace() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas);
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight highlight) {
        mRenderer.drawHighlighted(canvas, new Highlight[]{highlight});
    }

    @Override public Transformer getTransformer(YAxis.AxisDependency axis) { return mLeftTransformer; }
    @Override public BarData getBarData() { return mData; }
    @Override public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
    @Override public boolean isInverted(YAxis.AxisDependency axis) { return false; }
    @Override public boolean isHighlightFullBarEnabled() { return false; }
}
