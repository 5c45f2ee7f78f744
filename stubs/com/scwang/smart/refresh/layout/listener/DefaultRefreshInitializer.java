// Stand-in for SmartRefreshLayout: sets up every new layout (see SmartRefreshLayout.setDefaultRefreshInitializer).
package com.scwang.smart.refresh.layout.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
