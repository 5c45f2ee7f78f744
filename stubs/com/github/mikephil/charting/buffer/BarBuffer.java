// Stand-in for MPAndroidChart: BarBuffer: feed(set) fills the field buffer with left, top, right,
// bottom (in values) for each bar, size() is how many floats are used. setPhases = phases,
// setDataSet = data set index, setInverted = bars grow downwards, setBarWidth = bar width.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public final float[] buffer;
    private int mSize, mDataSetIndex;
    private float mPhaseX = 1f, mPhaseY = 1f, mBarWidth = 1f;
    private boolean mInverted;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) { mPhaseX = phaseX; mPhaseY = phaseY; }
    public void setDataSet(int dataSetIndex) { mDataSetIndex = dataSetIndex; }
    public void setInverted(boolean inverted) { mInverted = inverted; }
    public void setBarWidth(float barWidth) { mBarWidth = barWidth; }
    public int size() { return mSize; }

    public void feed(IBarDataSet set) {
        mSize = 0;
        int count = Math.min((int) Math.ceil(set.getEntryCount() * mPhaseX), buffer.length / 4);
        for (int n = 0; n < count; n++) {
            BarEntry e = set.getEntryForIndex(n);
            float y = e.getY() * mPhaseY, top = Math.max(y, 0f), bottom = Math.min(y, 0f);
            buffer[mSize++] = e.getX() - mBarWidth / 2f;
            buffer[mSize++] = mInverted ? bottom : top;
            buffer[mSize++] = e.getX() + mBarWidth / 2f;
            buffer[mSize++] = mInverted ? top : bottom;
        }
    }
}
