// Stand-in for MPAndroidChart: IPieDataSet (getXValuePosition/getYValuePosition = where entry
// labels/values go, getValueLineColor, getValueLineWidth in dp, getValueLinePart1Length/
// getValueLinePart2Length = its first/second part length as a share of the radius,
// isValueLineVariableLength = second part shorter near the horizontal,
// isUsingSliceColorAsValueLineColor = line in the slice colour).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public interface IPieDataSet extends IDataSet<PieEntry> {
    PieDataSet.ValuePosition getXValuePosition();
    PieDataSet.ValuePosition getYValuePosition();
    int getValueLineColor();
    float getValueLineWidth();
    float getValueLinePart1Length();
    float getValueLinePart2Length();
    boolean isValueLineVariableLength();
    boolean isUsingSliceColorAsValueLineColor();
    float getSliceSpace();
}
