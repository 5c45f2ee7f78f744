// Stand-in for MPAndroidChart: LineData.
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * This accepts only concrete LineDataSet instances.
 */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
