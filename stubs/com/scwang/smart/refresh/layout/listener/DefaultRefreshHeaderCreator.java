// Stand-in for SmartRefreshLayout: makes the header of a layout that declares none.
package com.scwang.smart.refresh.layout.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.a.d_2;
import com.scwang.smart.refresh.layout.a.f_2;

public interface DefaultRefreshHeaderCreator {
    d_2 createRefreshHeader(Context context, f_2 layout);
}
