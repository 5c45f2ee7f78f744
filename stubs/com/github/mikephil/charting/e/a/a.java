// Stand-in for MPAndroidChart: a, the short name of BarDataProvider, the bar chart as its renderer
// sees it.
package com.github.mikephil.charting.e.a;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.i.g_2;

public interface a {
    g_2 getTransformer(YAxis.AxisDependency axis);
    BarData getBarData();
    boolean isDrawBarShadowEnabled();
    boolean isInverted(YAxis.AxisDependency axis);
    boolean isHighlightFullBarEnabled();
}
