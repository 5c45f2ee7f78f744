// Stand-in for MPAndroidChart: PieData (one set; getYValueSum = sum of its values).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public float getYValueSum() {
        float sum = 0f;
        for (IPieDataSet set : mDataSets) for (int e = 0; e < set.getEntryCount(); e++) sum += set.getEntryForIndex(e).getY();
        return sum;
    }
}
