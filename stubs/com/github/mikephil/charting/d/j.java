// Stand-in for MPAndroidChart: j, the short name of Range, one stacked part of a bar (a = from, b = to).
package com.github.mikephil.charting.d;

public final class j {
    public final float a, b;

    public j(float from, float to) {
        a = from;
        b = to;
    }
}
