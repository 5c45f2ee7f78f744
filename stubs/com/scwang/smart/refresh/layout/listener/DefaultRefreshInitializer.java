// Stand-in for SmartRefreshLayout: sets up every new layout (see SmartRefreshLayout.setDefaultRefreshInitializer).
package com.scwang.smart.refresh.layout.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.a.f_2;

public interface DefaultRefreshInitializer {
    void initialize(Context context, f_2 layout);
}
