// Stand-in for MPAndroidChart: BarEntry, one bar (x, height). Bars here are never stacked (m), so the
// stack ranges (k) are empty; j/i = the positive/negative part of the value.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.d.j;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public boolean m() { return false; }
    public j[] k() { return new j[0]; }
    public float j() { return Math.max(c(), 0f); }
    public float i() { return -Math.min(c(), 0f); }
}
