// Stand-in for MPAndroidChart: YAxis; its labels go left of the data. mSpaceTop: room above the
// highest value, in percent of the range, unless a maximum is set; setDrawZeroLine = draw a line at zero.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public enum AxisDependency { LEFT }

    private YAxisLabelPosition mLabelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f;
    private boolean mDrawZeroLine;

    public YAxisLabelPosition getLabelPosition() { return mLabelPosition; }
    public void setLabelPosition(YAxisLabelPosition position) { mLabelPosition = position; }
    public float getSpaceTop() { return mSpaceTop; }
    public void setSpaceTop(float percent) { mSpaceTop = percent; }
    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }
}
