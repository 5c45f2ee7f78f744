// Stand-in for MPAndroidChart: ChartData, the data sets of one chart (getDataSets = the sets,
// getEntryCount = entries in all sets, getDataSetByIndex = set at index).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();

    protected ChartData(List<? extends T> sets) {
        // Copies the list and drops null sets; the library keeps the given list itself.
        for (T set : sets) if (set != null) mDataSets.add(set);
    }

    public List<T> getDataSets() { return mDataSets; }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public T getDataSetByIndex(int index) { return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null; }

    public float getXMin() { float v = Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) v = Math.min(v, s.getXMin()); return v; }
    public float getXMax() { float v = -Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) v = Math.max(v, s.getXMax()); return v; }
    public float getYMin() { float v = Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) v = Math.min(v, s.getYMin()); return v; }
    public float getYMax() { float v = -Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) v = Math.max(v, s.getYMax()); return v; }
}
