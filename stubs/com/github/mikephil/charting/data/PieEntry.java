// Stand-in for MPAndroidChart: PieEntry, a slice value with its label (getLabel) and data.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value);
        this.label = label;
        setData(data);
    }

    public String getLabel() {
        return label;
    }
}
