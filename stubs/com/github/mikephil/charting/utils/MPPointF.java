// Stand-in for MPAndroidChart: MPPointF, a point (x, y); getInstance(p) copies a point,
// recycleInstance(p) hands one back (nothing is pooled in the stand-in).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(MPPointF point) {
        return new MPPointF(point.x, point.y);
    }

    public static void recycleInstance(MPPointF point) {
    }
}
