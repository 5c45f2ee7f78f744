// Stand-in for MPAndroidChart: LineDataSet (f1 = draw a circle on each value, g1 = straight or
// cubic line, d1 = fill under the line, e1 = the fill drawable).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private boolean mDrawCircles = true, mDrawFilled;
    private Mode mMode = Mode.LINEAR;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void f1(boolean enabled) { mDrawCircles = enabled; }
    public void g1(Mode mode) { mMode = mode; }
    public void d1(boolean enabled) { mDrawFilled = enabled; }
    public void e1(Drawable drawable) { mFillDrawable = drawable; }

    public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    public Mode getMode() { return mMode; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public Drawable getFillDrawable() { return mFillDrawable; }
}
