// Stand-in for MPAndroidChart: j, the short name of ViewPortHandler, the rectangle the data is drawn
// in (j = top, f = bottom; B/C: whether an x in pixels is not left/right of it).
package com.github.mikephil.charting.i;

import android.graphics.RectF;

public class j {
    private final RectF content = new RectF();

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return content;
    }

    public float j() {
        return content.top;
    }

    public float f() {
        return content.bottom;
    }

    public boolean B(float x) {
        return content.left <= x + 1;
    }

    public boolean C(float x) {
        return content.right >= x - 1;
    }
}
