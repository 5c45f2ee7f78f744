// Stand-in for MPAndroidChart: AxisBase. I = draw grid lines, K = step the labels by the granularity
// H (in axis units) instead of about mLabelCount labels; a minimum or maximum set here replaces the
// one taken from the data.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.c.e_2;

public abstract class AxisBase extends ComponentBase {
    /** Granularity: the step between labels when K(true). */
    public float H = 1f;
    protected e_2 mValueFormatter;
    protected int mGridColor = Color.GRAY, mLabelCount = 6;
    protected boolean mDrawGridLines = true, mDrawAxisLine = true, mGranularityEnabled, mForceLabels;
    protected Float mAxisMinimum, mAxisMaximum;

    public e_2 getValueFormatter() { return mValueFormatter == null ? (mValueFormatter = new e_2()) : mValueFormatter; }
    public void setValueFormatter(e_2 formatter) { mValueFormatter = formatter; }
    public int getGridColor() { return mGridColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void I(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void K(boolean enabled) { mGranularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }
    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, count); mForceLabels = force; }
    public int getLabelCount() { return mLabelCount; }
    public boolean isForceLabelsEnabled() { return mForceLabels; }
    public float getAxisMinimum() { return mAxisMinimum == null ? 0f : mAxisMinimum; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public float getAxisMaximum() { return mAxisMaximum == null ? 0f : mAxisMaximum; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    public boolean hasAxisMinimum() { return mAxisMinimum != null; }
    public boolean hasAxisMaximum() { return mAxisMaximum != null; }
}
