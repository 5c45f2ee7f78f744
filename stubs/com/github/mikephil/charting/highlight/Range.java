// Stand-in for MPAndroidChart: Range, one stacked part of a bar (from, to).
package com.github.mikephil.charting.highlight;

public final class Range {
    public final float from, to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
