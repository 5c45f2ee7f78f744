// Stand-in for SmartRefreshLayout: SpinnerStyle, how the header moves when
// pulled. Translate: it slides down with the content from above it (the one style the stand-in draws).
package com.scwang.smart.refresh.layout.constant;

public final class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle();

    private SpinnerStyle() {
    }
}
