// Stand-in for MPAndroidChart: g_2, the short name of Transformer, which maps values to pixels in the
// view port (k = points given as x,y pairs, p = a rectangle).
package com.github.mikephil.charting.i;

import android.graphics.RectF;

public class g_2 {
    private final j viewPort;
    private float xMin, xRange = 1, yMin, yRange = 1;

    public g_2(j viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        xRange = xMax > xMin ? xMax - xMin : 1;
        this.yMin = yMin;
        yRange = yMax > yMin ? yMax - yMin : 1;
    }

    public void k(float[] points) {
        RectF r = viewPort.getContentRect();
        for (int n = 0; n + 1 < points.length; n += 2) {
            points[n] = r.left + (points[n] - xMin) / xRange * r.width();
            points[n + 1] = r.bottom - (points[n + 1] - yMin) / yRange * r.height();
        }
    }

    public void p(RectF rect) {
        float[] points = {rect.left, rect.top, rect.right, rect.bottom};
        k(points);
        rect.set(points[0], points[1], points[2], points[3]);
    }
}
