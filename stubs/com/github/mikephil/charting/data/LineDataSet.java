// Stand-in for MPAndroidChart: LineDataSet (setDrawCircles = draw a circle on each value, setMode =
// straight or cubic line, setDrawFilled = fill under the line, setFillDrawable = the fill drawable).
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

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    public void setMode(Mode mode) { mMode = mode; }
    public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }
    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }

    public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    public Mode getMode() { return mMode; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public Drawable getFillDrawable() { return mFillDrawable; }
}
