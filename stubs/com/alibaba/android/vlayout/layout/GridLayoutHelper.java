// Stand-in for vlayout: GridLayoutHelper, items in spanCount columns with vGap between rows and
// hGap between columns. The range always covers the adapter's current items, so itemCount (the
// count when the helper is made) is not kept.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount, vGap, hGap;

    public GridLayoutHelper(int spanCount, int itemCount, int vGap, int hGap) {
        this.spanCount = Math.max(1, spanCount);
        this.vGap = vGap;
        this.hGap = hGap;
    }

    @Override public int getSpanCount() { return spanCount; }
    @Override public int getVGap() { return vGap; }
    @Override public int getHGap() { return hGap; }
}
