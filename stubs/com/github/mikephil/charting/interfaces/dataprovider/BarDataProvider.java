// Stand-in for MPAndroidChart: BarDataProvider, the bar chart as its renderer sees it.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {
    Transformer getTransformer(YAxis.AxisDependency axis);
    BarData getBarData();
    boolean isDrawBarShadowEnabled();
    boolean isInverted(YAxis.AxisDependency axis);
    boolean isHighlightFullBarEnabled();
}
