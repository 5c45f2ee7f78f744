// Stand-in for MPAndroidChart: BarDataSet; bars have no border, no gradient and a grey shadow.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.g.a;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    @Override public int r() { return Color.BLACK; }
    @Override public float z() { return 0f; }
    @Override public int a0() { return Color.rgb(215, 215, 215); }
    @Override public a F() { return null; }
    @Override public List<a> r0() { return null; }
    @Override public a M0(int index) { return null; }
    @Override public int q0() { return 120; }
}
