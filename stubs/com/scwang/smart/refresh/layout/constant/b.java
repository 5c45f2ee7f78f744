// Stand-in for SmartRefreshLayout: b, the short name of SpinnerStyle, how the header moves when
// pulled. d: it slides down with the content from above it (the one style the stand-in draws).
package com.scwang.smart.refresh.layout.constant;

public final class b {
    public static final b d = new b();

    private b() {
    }
}
