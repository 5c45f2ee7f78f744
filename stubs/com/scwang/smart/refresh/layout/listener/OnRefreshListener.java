// Stand-in for SmartRefreshLayout: called when a pull down (or autoRefresh) starts a refresh.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.a.f_2;

public interface OnRefreshListener {
    void onRefresh(f_2 refreshLayout);
}
