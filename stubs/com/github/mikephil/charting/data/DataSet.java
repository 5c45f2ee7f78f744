// Stand-in for MPAndroidChart: DataSet, a labelled list of entries with its colours and value style
// (R0 = one colour, S0 = colours, W0 = value text size in dp, d0 = value formatter).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mEntries;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true, mDrawIcons = true;
    private float mValueTextSize = com.github.mikephil.charting.i.i.e(10f);
    private e_2 mValueFormatter;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void R0(int color) { mColors.clear(); mColors.add(color); }
    public void S0(List<Integer> colors) { mColors.clear(); mColors.addAll(colors); }
    public void setColors(int... colors) { mColors.clear(); for (int c : colors) mColors.add(c); }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    public void W0(float sizeDp) { mValueTextSize = com.github.mikephil.charting.i.i.e(sizeDp); }
    public void d0(e_2 formatter) { mValueFormatter = formatter; }

    @Override public String getLabel() { return mLabel; }
    @Override public int getEntryCount() { return mEntries.size(); }
    @Override public T O(int index) { return mEntries.get(index); }
    @Override public int U(int index) { return mColors.get(index % mColors.size()); }
    @Override public int H0() { return mColors.get(0); }
    @Override public List<Integer> k0() { return mColors; }
    @Override public boolean z0() { return mDrawValues; }
    @Override public boolean w() { return mDrawIcons; }
    @Override public e_2 K() { return mValueFormatter == null ? (mValueFormatter = new e_2()) : mValueFormatter; }
    @Override public int f0(int index) { return Color.BLACK; }
    @Override public float getValueTextSize() { return mValueTextSize; }
    @Override public com.github.mikephil.charting.i.e_2 G0() { return new com.github.mikephil.charting.i.e_2(0f, 0f); }
    @Override public YAxis.AxisDependency E0() { return YAxis.AxisDependency.LEFT; }
    @Override public boolean J0() { return true; }
    @Override public int C0() { return Color.rgb(255, 187, 115); }

    @Override
    public T t(float x, float closestToY) {
        T best = null;
        for (T e : mEntries) {
            if (best == null || Math.abs(e.g() - x) < Math.abs(best.g() - x)
                    || e.g() == best.g() && Math.abs(e.c() - closestToY) < Math.abs(best.c() - closestToY)) best = e;
        }
        return best;
    }

    @Override public float getXMin() { float v = Float.MAX_VALUE; for (T e : mEntries) v = Math.min(v, e.g()); return v; }
    @Override public float getXMax() { float v = -Float.MAX_VALUE; for (T e : mEntries) v = Math.max(v, e.g()); return v; }
    @Override public float getYMin() { float v = Float.MAX_VALUE; for (T e : mEntries) v = Math.min(v, e.c()); return v; }
    @Override public float getYMax() { float v = -Float.MAX_VALUE; for (T e : mEntries) v = Math.max(v, e.c()); return v; }
}
