// Stand-in for MPAndroidChart: PieDataSet (setSliceSpace = space between slices, setValueLineColor =
// value line colour, setValueLinePart1Length/setValueLinePart2Length = value line first/second part
// length as a share of the radius, setValueLinePart1OffsetPercentage = where the line starts (the
// app's renderer works that out itself, so it is not kept), setXValuePosition/setYValuePosition =
// where labels/values go).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float mSliceSpace, mLinePart1 = 0.3f, mLinePart2 = 0.4f;
    private int mLineColor = Color.BLACK;
    private ValuePosition mXPosition = ValuePosition.INSIDE_SLICE, mYPosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float spaceDp) { mSliceSpace = com.github.mikephil.charting.utils.Utils.convertDpToPixel(spaceDp); }
    public void setValueLineColor(int color) { mLineColor = color; }
    public void setValueLinePart1Length(float part1) { mLinePart1 = part1; }
    public void setValueLinePart1OffsetPercentage(float offsetPercent) { }
    public void setValueLinePart2Length(float part2) { mLinePart2 = part2; }
    public void setXValuePosition(ValuePosition position) { mXPosition = position; }
    public void setYValuePosition(ValuePosition position) { mYPosition = position; }

    @Override public ValuePosition getXValuePosition() { return mXPosition; }
    @Override public ValuePosition getYValuePosition() { return mYPosition; }
    @Override public int getValueLineColor() { return mLineColor; }
    @Override public float getValueLineWidth() { return 1f; }
    @Override public float getValueLinePart1Length() { return mLinePart1; }
    @Override public float getValueLinePart2Length() { return mLinePart2; }
    @Override public boolean isValueLineVariableLength() { return true; }
    @Override public boolean isUsingSliceColorAsValueLineColor() { return false; }
    @Override public float getSliceSpace() { return mSliceSpace; }
}
