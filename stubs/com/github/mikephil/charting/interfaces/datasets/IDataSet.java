// Stand-in for MPAndroidChart: IDataSet, what renderers read from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * This interface is trimmed; the library's has many more methods and keeps getHighLightColor in a
 * sub-interface.
 */
public interface IDataSet<T extends Entry> {
    String getLabel();
    int getEntryCount();
    T getEntryForIndex(int index);
    int getColor(int index);
    int getColor();
    List<Integer> getColors();
    boolean isDrawValuesEnabled();
    boolean isDrawIconsEnabled();
    ValueFormatter getValueFormatter();
    int getValueTextColor(int index);
    float getValueTextSize();
    com.github.mikephil.charting.utils.MPPointF getIconsOffset();
    YAxis.AxisDependency getAxisDependency();
    boolean isHighlightEnabled();
    int getHighLightColor();
    T getEntryForXValue(float x, float closestToY);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
}
