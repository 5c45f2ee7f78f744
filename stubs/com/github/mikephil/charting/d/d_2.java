// Stand-in for MPAndroidChart: d_2, the short name of Highlight, a selected value (h = x, j = y,
// d = index of its data set, g = stack index, -1 when not stacked).
package com.github.mikephil.charting.d;

public class d_2 {
    private final float x, y;
    private final int dataSetIndex;
    private float drawX, drawY;

    public d_2(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float h() { return x; }
    public float j() { return y; }
    public int d() { return dataSetIndex; }
    public int g() { return -1; }

    /** Where the highlight is drawn, in pixels. */
    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() { return drawX; }
    public float getDrawY() { return drawY; }
}
