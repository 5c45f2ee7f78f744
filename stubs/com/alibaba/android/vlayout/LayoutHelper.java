// Stand-in for vlayout (com.alibaba.android:vlayout, built on the support library): LayoutHelper,
// how one sub-adapter's items are laid out: columns, gaps between items and padding around them.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    /** Columns of this range (1 for a list). */
    public abstract int getSpanCount();

    public abstract int getVGap();

    public abstract int getHGap();

    public int getPaddingLeft() { return paddingLeft; }
    public void setPaddingLeft(int padding) { paddingLeft = padding; }
    public int getPaddingTop() { return paddingTop; }
    public void setPaddingTop(int padding) { paddingTop = padding; }
    public int getPaddingRight() { return paddingRight; }
    public void setPaddingRight(int padding) { paddingRight = padding; }
    public int getPaddingBottom() { return paddingBottom; }
    public void setPaddingBottom(int padding) { paddingBottom = padding; }
}
