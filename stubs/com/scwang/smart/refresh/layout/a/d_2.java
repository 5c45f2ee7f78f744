// Stand-in for SmartRefreshLayout: d_2, the short name of RefreshHeader, the view above the content
// that a pull down reveals; the layout tells it how far it is pulled and each state change.
package com.scwang.smart.refresh.layout.a;

import android.view.View;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.b;

public interface d_2 {
    View getView();

    b getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(e_2 kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onReleased(f_2 refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(f_2 refreshLayout, int height, int maxDragHeight);

    /** Returns how many ms the finished state stays shown before the header goes back. */
    int onFinish(f_2 refreshLayout, boolean success);

    void onStateChanged(f_2 refreshLayout, RefreshState oldState, RefreshState newState);
}
