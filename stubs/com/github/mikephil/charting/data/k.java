// Stand-in for MPAndroidChart: k, the short name of LineData.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class k extends ChartData<LineDataSet> {
    public k(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
