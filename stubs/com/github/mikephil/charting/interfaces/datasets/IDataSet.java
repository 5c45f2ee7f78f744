// Stand-in for MPAndroidChart: IDataSet, what renderers read from any data set (short names as the
// app calls them: O = entry at, U = colour at, H0 = first colour, k0 = colours, z0 = draw values,
// w = draw icons, K = value formatter, f0 = value text colour at, G0 = icons offset, E0 = axis,
// J0 = highlight enabled, C0 = highlight colour, t = entry at x).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();
    int getEntryCount();
    T O(int index);
    int U(int index);
    int H0();
    List<Integer> k0();
    boolean z0();
    boolean w();
    e_2 K();
    int f0(int index);
    float getValueTextSize();
    com.github.mikephil.charting.i.e_2 G0();
    YAxis.AxisDependency E0();
    boolean J0();
    int C0();
    T t(float x, float closestToY);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
}
