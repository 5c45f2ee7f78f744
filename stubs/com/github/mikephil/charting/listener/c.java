// Stand-in for MPAndroidChart: c, the short name of OnChartValueSelectedListener (a tap on a value,
// or beside all values).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.d.d_2;
import com.github.mikephil.charting.data.Entry;

public interface c {
    void onValueSelected(Entry e, d_2 h);

    void onNothingSelected();
}
