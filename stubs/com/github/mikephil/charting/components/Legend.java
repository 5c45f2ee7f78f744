// Stand-in for MPAndroidChart: Legend. The stand-in draws it one way, a centred row of colour
// squares with labels under the chart, which is what the app asks for with setForm,
// setVerticalAlignment, setHorizontalAlignment, setOrientation and setDrawInside (no);
// setXEntrySpace is the space between entries, setYEntrySpace between rows and setYOffset above the
// legend, in dp.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { CENTER }
    public enum LegendOrientation { HORIZONTAL }

    private float mXEntrySpace = Utils.convertDpToPixel(6f), mYEntrySpace, mYOffset = Utils.convertDpToPixel(3f);

    public void setForm(LegendForm form) { }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { }
    public void setOrientation(LegendOrientation orientation) { }
    public void setDrawInside(boolean drawInside) { }
    public void setXEntrySpace(float spaceDp) { mXEntrySpace = Utils.convertDpToPixel(spaceDp); }
    public void setYEntrySpace(float spaceDp) { mYEntrySpace = Utils.convertDpToPixel(spaceDp); }
    public void setYOffset(float offsetDp) { mYOffset = Utils.convertDpToPixel(offsetDp); }

    public float getXEntrySpace() { return mXEntrySpace; }
    public float getYEntrySpace() { return mYEntrySpace; }
    public float getYOffset() { return mYOffset; }
}
