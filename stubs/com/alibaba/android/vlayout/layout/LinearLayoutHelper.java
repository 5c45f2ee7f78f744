// Stand-in for vlayout: LinearLayoutHelper, items one under the other at full width.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    @Override public int getSpanCount() { return 1; }
    @Override public int getVGap() { return 0; }
    @Override public int getHGap() { return 0; }
}
