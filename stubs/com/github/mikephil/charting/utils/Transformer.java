// Stand-in for MPAndroidChart: Transformer, which maps values to pixels in the view port
// (pointValuesToPixel = points given as x,y pairs, rectValueToPixel = a rectangle).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps values linearly onto the content rectangle, with none of the library's zoom, pan or offset
 * matrices.
 */
public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, xRange = 1, yMin, yRange = 1;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        xRange = xMax > xMin ? xMax - xMin : 1;
        this.yMin = yMin;
        yRange = yMax > yMin ? yMax - yMin : 1;
    }

    public void pointValuesToPixel(float[] points) {
        RectF r = viewPort.getContentRect();
        for (int n = 0; n + 1 < points.length; n += 2) {
            points[n] = r.left + (points[n] - xMin) / xRange * r.width();
            points[n + 1] = r.bottom - (points[n + 1] - yMin) / yRange * r.height();
        }
    }

    public void rectValueToPixel(RectF rect) {
        float[] points = {rect.left, rect.top, rect.right, rect.bottom};
        pointValuesToPixel(points);
        rect.set(points[0], points[1], points[2], points[3]);
    }
}
