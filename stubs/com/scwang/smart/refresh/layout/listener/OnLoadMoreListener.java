// Stand-in for SmartRefreshLayout: called when the content reaches its end and more should load.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.a.f_2;

public interface OnLoadMoreListener {
    void onLoadMore(f_2 refreshLayout);
}
