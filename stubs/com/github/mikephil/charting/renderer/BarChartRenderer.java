// Stand-in for MPAndroidChart: BarChartRenderer: each bar as a rectangle in its colour (over a
// full-height shadow when enabled), a highlighted bar framed.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws plain filled bars and optional full-height shadows, but unlike the library it draws no
 * value labels, bar borders or gradient fills.
 */
public class BarChartRenderer extends DataRenderer {
    protected final com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider mChart;
    protected final RectF mBarRect = new RectF();
    protected final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected com.github.mikephil.charting.buffer.BarBuffer[] mBarBuffers = new com.github.mikephil.charting.buffer.BarBuffer[0];

    public BarChartRenderer(com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        int count = data.getDataSets().size();
        if (mBarBuffers.length != count) mBarBuffers = new com.github.mikephil.charting.buffer.BarBuffer[count];
        for (int n = 0; n < count; n++) {
            IBarDataSet set = data.getDataSetByIndex(n);
            if (mBarBuffers[n] == null || mBarBuffers[n].buffer.length < set.getEntryCount() * 4) {
                mBarBuffers[n] = new com.github.mikephil.charting.buffer.BarBuffer(set.getEntryCount() * 4);
            }
            if (set.getEntryCount() > 0) drawDataSet(c, set, n);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        com.github.mikephil.charting.buffer.BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);
        mShadowPaint.setColor(dataSet.getBarShadowColor());
        for (int n = 0; n + 3 < buffer.size(); n += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[n + 2]) || !mViewPortHandler.isInBoundsRight(buffer.buffer[n])) continue;
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(buffer.buffer[n], mViewPortHandler.contentTop(), buffer.buffer[n + 2], mViewPortHandler.contentBottom(), mShadowPaint);
            }
            mRenderPaint.setColor(dataSet.getColor(n / 4));
            c.drawRect(buffer.buffer[n], buffer.buffer[n + 1], buffer.buffer[n + 2], buffer.buffer[n + 3], mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null || !isInBoundsX(e, set)) continue;
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            prepareBarHighlight(e.getX(), e.getY(), 0f, data.getBarWidth() / 2f, mChart.getTransformer(set.getAxisDependency()));
            setHighlightDrawPos(high, mBarRect);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    /**
     * This accepts any entry whose x lies within the set's x range, whereas the library rejects
     * entries past the animation's x phase.
     */
    protected boolean isInBoundsX(Entry e, IBarDataSet set) {
        return set.getEntryCount() > 0 && e.getX() >= set.getXMin() && e.getX() <= set.getXMax();
    }

    /**
     * The rectangle is mapped to pixels without the y animation phase that the library applies, so
     * a highlight shows at full height during an animation.
     */
    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, y1, x + barWidthHalf, y2);
        trans.rectValueToPixel(mBarRect);
    }

    protected void setHighlightDrawPos(Highlight high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
