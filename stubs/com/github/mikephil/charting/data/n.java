// Stand-in for MPAndroidChart: n, the short name of PieData (one set; x = sum of its values).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.e.b.i;

import java.util.Collections;

public class n extends ChartData<i> {
    public n(i dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public float x() {
        float sum = 0f;
        for (i set : mDataSets) for (int e = 0; e < set.getEntryCount(); e++) sum += set.O(e).c();
        return sum;
    }
}
