// Stand-in for MPAndroidChart: i, the short name of IPieDataSet (X/h0 = where entry labels/values go,
// R = value line colour, V = its width in dp, W/m0 = its first/second part length as a share of the
// radius, j0 = second part shorter near the horizontal, p0 = line in the slice colour).
package com.github.mikephil.charting.e.b;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public interface i extends IDataSet<PieEntry> {
    PieDataSet.ValuePosition X();
    PieDataSet.ValuePosition h0();
    int R();
    float V();
    float W();
    float m0();
    boolean j0();
    boolean p0();
    float getSliceSpace();
}
