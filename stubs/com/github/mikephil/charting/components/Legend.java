// Stand-in for MPAndroidChart: Legend. The stand-in draws it one way, a centred row of colour
// squares with labels under the chart, which is what the app asks for with J (form), M (vertical
// alignment), K (horizontal alignment), L (orientation) and H (drawn inside: no); N is the space
// between entries, O between rows and j above the legend, in dp.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.i.i;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { CENTER }
    public enum LegendOrientation { HORIZONTAL }

    private float mXEntrySpace = i.e(6f), mYEntrySpace, mYOffset = i.e(3f);

    public void J(LegendForm form) { }
    public void M(LegendVerticalAlignment alignment) { }
    public void K(LegendHorizontalAlignment alignment) { }
    public void L(LegendOrientation orientation) { }
    public void H(boolean drawInside) { }
    public void N(float spaceDp) { mXEntrySpace = i.e(spaceDp); }
    public void O(float spaceDp) { mYEntrySpace = i.e(spaceDp); }
    public void j(float offsetDp) { mYOffset = i.e(offsetDp); }

    public float getXEntrySpace() { return mXEntrySpace; }
    public float getYEntrySpace() { return mYEntrySpace; }
    public float getYOffset() { return mYOffset; }
}
