// Stand-in for SmartRefreshLayout (refresh-layout-kernel 2.x): RefreshLayout,
// the layout as its header, listeners and default initializer see it.
package com.scwang.smart.refresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    /** Footer max drag rate: how far past the footer height a pull up may go (multiple of it). */
    RefreshLayout setFooterMaxDragRate(float rate);

    /** Footer height in dp: a pull up this far starts loading more. */
    RefreshLayout setFooterHeight(float heightDp);

    /** Header max drag rate: how far past the header height a pull down may go (multiple of it). */
    RefreshLayout setHeaderMaxDragRate(float rate);

    /** Header height in dp: a pull down this far starts a refresh. */
    RefreshLayout setHeaderHeight(float heightDp);
}
