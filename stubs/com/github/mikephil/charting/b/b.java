// Stand-in for MPAndroidChart: b, the short name of BarBuffer: e(set) fills the field b with
// left, top, right, bottom (in values) for each bar, c() is how many floats are used. b = phases,
// g = data set index, h = bars grow downwards, f = bar width.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class b {
    public final float[] b;
    private int mSize, mDataSetIndex;
    private float mPhaseX = 1f, mPhaseY = 1f, mBarWidth = 1f;
    private boolean mInverted;

    public b(int size) {
        b = new float[size];
    }

    public void b(float phaseX, float phaseY) { mPhaseX = phaseX; mPhaseY = phaseY; }
    public void g(int dataSetIndex) { mDataSetIndex = dataSetIndex; }
    public void h(boolean inverted) { mInverted = inverted; }
    public void f(float barWidth) { mBarWidth = barWidth; }
    public int c() { return mSize; }

    public void e(IBarDataSet set) {
        mSize = 0;
        int count = Math.min((int) Math.ceil(set.getEntryCount() * mPhaseX), b.length / 4);
        for (int n = 0; n < count; n++) {
            BarEntry e = set.O(n);
            float y = e.c() * mPhaseY, top = Math.max(y, 0f), bottom = Math.min(y, 0f);
            b[mSize++] = e.g() - mBarWidth / 2f;
            b[mSize++] = mInverted ? bottom : top;
            b[mSize++] = e.g() + mBarWidth / 2f;
            b[mSize++] = mInverted ? top : bottom;
        }
    }
}
