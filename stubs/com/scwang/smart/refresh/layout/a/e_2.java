// Stand-in for SmartRefreshLayout: e_2, the short name of RefreshKernel, the layout as handed to its
// header when the header is set up.
package com.scwang.smart.refresh.layout.a;

public interface e_2 {
    f_2 getRefreshLayout();
}
