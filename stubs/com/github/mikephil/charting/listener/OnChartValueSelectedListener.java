// Stand-in for MPAndroidChart: OnChartValueSelectedListener (a tap on a value, or beside all values).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
