// Stand-in for MPAndroidChart: IBarDataSet (r = border colour, z = border width, a0 = shadow colour,
// F = gradient, r0 = gradients per bar, M0 = gradient at, q0 = highlight alpha).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.g.a;

import java.util.List;

public interface IBarDataSet extends IDataSet<BarEntry> {
    int r();
    float z();
    int a0();
    a F();
    List<a> r0();
    a M0(int index);
    int q0();
}
