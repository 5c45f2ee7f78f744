// Stand-in for MPAndroidChart: AxisBase. setDrawGridLines = draw grid lines, setGranularityEnabled =
// step the labels by the granularity (in axis units) instead of about mLabelCount labels; a minimum or
// maximum set here replaces the one taken from the data.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /** Granularity: the step between labels when setGranularityEnabled(true). */
    protected float mGranularity = 1f;
    protected ValueFormatter mValueFormatter;
    protected int mGridColor = Color.GRAY, mLabelCount = 6;
    protected boolean mDrawGridLines = true, mDrawAxisLine = true, mGranularityEnabled, mForceLabels;
    protected Float mAxisMinimum, mAxisMaximum;

    public ValueFormatter getValueFormatter() { return mValueFormatter == null ? (mValueFormatter = new ValueFormatter()) : mValueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }
    public int getGridColor() { return mGridColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }
    public float getGranularity() { return mGranularity; }
    /**
     * This setter does not turn granularity on; the library's setter also enables it.
     */
    public void setGranularity(float granularity) { mGranularity = granularity; }
    /**
     * Only a lower bound of 2 applies here; the library also caps the count at 25.
     */
    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, count); mForceLabels = force; }
    public int getLabelCount() { return mLabelCount; }
    public boolean isForceLabelsEnabled() { return mForceLabels; }
    /**
     * Gives 0 when no minimum is set; the library returns the minimum taken from the data.
     */
    public float getAxisMinimum() { return mAxisMinimum == null ? 0f : mAxisMinimum; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public float getAxisMaximum() { return mAxisMaximum == null ? 0f : mAxisMaximum; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    public boolean hasAxisMinimum() { return mAxisMinimum != null; }
    public boolean hasAxisMaximum() { return mAxisMaximum != null; }
}
