// Stand-in for MPAndroidChart: BarEntry, one bar (x, height). Bars here are never stacked
// (isStacked), so the stack ranges (getRanges) are empty; getPositiveSum/getNegativeSum = the
// positive/negative part of the value.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public boolean isStacked() { return false; }
    public Range[] getRanges() { return new Range[0]; }
    public float getPositiveSum() { return Math.max(getY(), 0f); }
    public float getNegativeSum() { return -Math.min(getY(), 0f); }
}
