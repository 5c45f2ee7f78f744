/*
 * A pull-to-refresh header for SmartRefreshLayout that wraps the refresh_common_header layout in
 * this FrameLayout and hands itself to the refresh layout as the header view. The refresh layout
 * drives it through the RefreshHeader callbacks. What it shows comes from the inflated layout, the
 * translate spinner style and the primary background color.
 */
package com.alberix.huilaidian.merchant.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.alberix.huilaidian.merchant.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class CommonRefresh2Header : FrameLayout, RefreshHeader {

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot false and then calling addView adds the inflated root as one
        // child, and that child keeps the layout params built from its XML.
        val view = LayoutInflater.from(context).inflate(R.layout.refresh_common_header, this, false)
        addView(view)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header together with the content as the user pulls, rather than
        // keeping it fixed behind the content.
        return SpinnerStyle.Translate
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun setPrimaryColors(vararg colors: Int) {
        // Only the first color is used. When no colors are passed, 0 gives a fully transparent
        // background.
        setBackgroundColor(
            colors.getOrNull(0) ?: 0
        )
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returning 0 asks the refresh layout to close the header with no extra delay once
        // refreshing ends, whether it succeeded or not.
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }
}
