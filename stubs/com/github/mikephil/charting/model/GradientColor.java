// Stand-in for MPAndroidChart: GradientColor (getStartColor, getEndColor).
package com.github.mikephil.charting.model;

/**
 * Immutable here; the library's class has setters.
 */
public class GradientColor {
    private final int startColor, endColor;

    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
