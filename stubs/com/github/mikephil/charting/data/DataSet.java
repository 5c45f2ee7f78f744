// Stand-in for MPAndroidChart: DataSet, a labelled list of entries with its colours and value style
// (setColor = one colour, setColors = colours, setValueTextSize in dp, setValueFormatter).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's DataSet lets callers set the axis dependency, highlighting, the highlight colour,
 * the icon offset and the value text colour, but this stub returns fixed values for all five.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mEntries;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true, mDrawIcons = true;
    private float mValueTextSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(10f);
    private ValueFormatter mValueFormatter;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void setColor(int color) { mColors.clear(); mColors.add(color); }
    public void setColors(List<Integer> colors) { mColors.clear(); mColors.addAll(colors); }
    public void setColors(int... colors) { mColors.clear(); for (int c : colors) mColors.add(c); }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    public void setValueTextSize(float sizeDp) { mValueTextSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(sizeDp); }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    @Override public String getLabel() { return mLabel; }
    @Override public int getEntryCount() { return mEntries.size(); }
    @Override public T getEntryForIndex(int index) { return mEntries.get(index); }
    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }
    @Override public int getColor() { return mColors.get(0); }
    @Override public List<Integer> getColors() { return mColors; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }
    @Override public ValueFormatter getValueFormatter() { return mValueFormatter == null ? (mValueFormatter = new ValueFormatter()) : mValueFormatter; }
    @Override public int getValueTextColor(int index) { return Color.BLACK; }
    @Override public float getValueTextSize() { return mValueTextSize; }
    @Override public com.github.mikephil.charting.utils.MPPointF getIconsOffset() { return new com.github.mikephil.charting.utils.MPPointF(0f, 0f); }
    @Override public YAxis.AxisDependency getAxisDependency() { return YAxis.AxisDependency.LEFT; }
    @Override public boolean isHighlightEnabled() { return true; }
    @Override public int getHighLightColor() { return Color.rgb(255, 187, 115); }

    /**
     * This scans every entry, so the entries need not be sorted by x, whereas the library
     * binary-searches entries that it expects to be sorted.
     */
    @Override
    public T getEntryForXValue(float x, float closestToY) {
        T best = null;
        for (T e : mEntries) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)
                    || e.getX() == best.getX() && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY)) best = e;
        }
        return best;
    }

    /**
     * These are recomputed on every call, whereas the library caches them and needs
     * notifyDataSetChanged after the entries change.
     */
    @Override public float getXMin() { float v = Float.MAX_VALUE; for (T e : mEntries) v = Math.min(v, e.getX()); return v; }
    @Override public float getXMax() { float v = -Float.MAX_VALUE; for (T e : mEntries) v = Math.max(v, e.getX()); return v; }
    @Override public float getYMin() { float v = Float.MAX_VALUE; for (T e : mEntries) v = Math.min(v, e.getY()); return v; }
    @Override public float getYMax() { float v = -Float.MAX_VALUE; for (T e : mEntries) v = Math.max(v, e.getY()); return v; }
}
