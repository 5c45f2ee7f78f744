// Stand-in for MPAndroidChart: e_2, the short name of MPPointF, a point (c = x, d = y); d(p) copies a
// point, e(p) hands one back (nothing is pooled in the stand-in).
package com.github.mikephil.charting.i;

public class e_2 {
    public float c, d;

    public e_2(float x, float y) {
        c = x;
        d = y;
    }

    public static e_2 d(e_2 point) {
        return new e_2(point.c, point.d);
    }

    public static void e(e_2 point) {
    }
}
