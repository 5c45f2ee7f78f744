// Stand-in for MPAndroidChart: BarDataSet; bars have no border, no gradient and a grey shadow.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * Border colour and width, shadow colour and highlight alpha are fixed here; MPAndroidChart
     * starts with these values but has setters to change them.
     */
    @Override public int getBarBorderColor() { return Color.BLACK; }
    @Override public float getBarBorderWidth() { return 0f; }
    @Override public int getBarShadowColor() { return Color.rgb(215, 215, 215); }
    @Override public GradientColor getGradientColor() { return null; }
    @Override public List<GradientColor> getGradientColors() { return null; }
    @Override public GradientColor getGradientColor(int index) { return null; }
    @Override public int getHighLightAlpha() { return 120; }
}
