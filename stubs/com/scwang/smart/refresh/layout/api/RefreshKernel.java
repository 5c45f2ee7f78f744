// Stand-in for SmartRefreshLayout: RefreshKernel, the layout as handed to its
// header when the header is set up.
package com.scwang.smart.refresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
