// Stand-in for MPAndroidChart: PieDataSet (e1 = space between slices, f1 = value line colour,
// g1/i1 = value line first/second part length as a share of the radius, h1 = where the line starts
// (the app's renderer works that out itself, so it is not kept), j1/k1 = where labels/values go).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.e.b.i;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements i {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float mSliceSpace, mLinePart1 = 0.3f, mLinePart2 = 0.4f;
    private int mLineColor = Color.BLACK;
    private ValuePosition mXPosition = ValuePosition.INSIDE_SLICE, mYPosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void e1(float spaceDp) { mSliceSpace = com.github.mikephil.charting.i.i.e(spaceDp); }
    public void f1(int color) { mLineColor = color; }
    public void g1(float part1) { mLinePart1 = part1; }
    public void h1(float offsetPercent) { }
    public void i1(float part2) { mLinePart2 = part2; }
    public void j1(ValuePosition position) { mXPosition = position; }
    public void k1(ValuePosition position) { mYPosition = position; }

    @Override public ValuePosition X() { return mXPosition; }
    @Override public ValuePosition h0() { return mYPosition; }
    @Override public int R() { return mLineColor; }
    @Override public float V() { return 1f; }
    @Override public float W() { return mLinePart1; }
    @Override public float m0() { return mLinePart2; }
    @Override public boolean j0() { return true; }
    @Override public boolean p0() { return false; }
    @Override public float getSliceSpace() { return mSliceSpace; }
}
