// Stand-in for SmartRefreshLayout (refresh-layout-kernel 2.x): f_2, the short name of RefreshLayout,
// the layout as its header, listeners and default initializer see it.
package com.scwang.smart.refresh.layout.a;

import android.view.ViewGroup;

public interface f_2 {
    ViewGroup getLayout();

    /** Footer max drag rate: how far past the footer height a pull up may go (multiple of it). */
    f_2 a(float rate);

    /** Footer height in dp: a pull up this far starts loading more. */
    f_2 b(float heightDp);

    /** Header max drag rate: how far past the header height a pull down may go (multiple of it). */
    f_2 c(float rate);

    /** Header height in dp: a pull down this far starts a refresh. */
    f_2 d(float heightDp);
}
