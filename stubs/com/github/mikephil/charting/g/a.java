// Stand-in for MPAndroidChart: a, the short name of GradientColor (b = start colour, a = end colour).
package com.github.mikephil.charting.g;

public class a {
    private final int startColor, endColor;

    public a(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int b() {
        return startColor;
    }

    public int a() {
        return endColor;
    }
}
