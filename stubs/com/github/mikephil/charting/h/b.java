// Stand-in for MPAndroidChart: b, the short name of BarChartRenderer: each bar as a rectangle in
// its colour (over a full-height shadow when enabled), a highlighted bar framed.
package com.github.mikephil.charting.h;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.d.d_2;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.i.g_2;
import com.github.mikephil.charting.i.j;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class b extends DataRenderer {
    protected final com.github.mikephil.charting.e.a.a mChart;
    protected final RectF mBarRect = new RectF();
    protected final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected com.github.mikephil.charting.b.b[] mBarBuffers = new com.github.mikephil.charting.b.b[0];

    public b(com.github.mikephil.charting.e.a.a chart, com.github.mikephil.charting.a.a animator, j viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        int count = data.i().size();
        if (mBarBuffers.length != count) mBarBuffers = new com.github.mikephil.charting.b.b[count];
        for (int n = 0; n < count; n++) {
            IBarDataSet set = data.f(n);
            if (mBarBuffers[n] == null || mBarBuffers[n].b.length < set.getEntryCount() * 4) {
                mBarBuffers[n] = new com.github.mikephil.charting.b.b(set.getEntryCount() * 4);
            }
            if (set.getEntryCount() > 0) drawDataSet(c, set, n);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        g_2 trans = mChart.getTransformer(dataSet.E0());
        com.github.mikephil.charting.b.b buffer = mBarBuffers[index];
        buffer.b(mAnimator.h(), mAnimator.i());
        buffer.g(index);
        buffer.h(mChart.isInverted(dataSet.E0()));
        buffer.f(mChart.getBarData().getBarWidth());
        buffer.e(dataSet);
        trans.k(buffer.b);
        mShadowPaint.setColor(dataSet.a0());
        for (int n = 0; n + 3 < buffer.c(); n += 4) {
            if (!mViewPortHandler.B(buffer.b[n + 2]) || !mViewPortHandler.C(buffer.b[n])) continue;
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(buffer.b[n], mViewPortHandler.j(), buffer.b[n + 2], mViewPortHandler.f(), mShadowPaint);
            }
            mRenderPaint.setColor(dataSet.U(n / 4));
            c.drawRect(buffer.b[n], buffer.b[n + 1], buffer.b[n + 2], buffer.b[n + 3], mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, d_2[] indices) {
        BarData data = mChart.getBarData();
        for (d_2 high : indices) {
            IBarDataSet set = data.f(high.d());
            if (set == null || !set.J0()) continue;
            BarEntry e = set.t(high.h(), high.j());
            if (e == null || !isInBoundsX(e, set)) continue;
            mHighlightPaint.setColor(set.C0());
            mHighlightPaint.setAlpha(set.q0());
            prepareBarHighlight(e.g(), e.c(), 0f, data.getBarWidth() / 2f, mChart.getTransformer(set.E0()));
            setHighlightDrawPos(high, mBarRect);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    protected boolean isInBoundsX(Entry e, IBarDataSet set) {
        return set.getEntryCount() > 0 && e.g() >= set.getXMin() && e.g() <= set.getXMax();
    }

    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, g_2 trans) {
        mBarRect.set(x - barWidthHalf, y1, x + barWidthHalf, y2);
        trans.p(mBarRect);
    }

    protected void setHighlightDrawPos(d_2 high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
