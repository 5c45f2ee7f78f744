/*
 * Base refresh header that inflates a subclass-named layout as its only child and moves with the
 * content (Translate). The refresh callbacks are left empty, so the header runs no animation of
 * its own; subclasses override what they need.
 */
package com.alberix.huilaidian.merchant.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * Refresh header showing the layout a subclass names; it slides down with the content.
 */
abstract class CommonRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Read in init, before the subclass's own fields are set, so the getter must not depend on
     * them.
     */
    @get:LayoutRes
    abstract val headerOrFooterLayout: Int

    init {
        // Inflated against this view for its layout params, then added as the single child.
        addView(LayoutInflater.from(context).inflate(headerOrFooterLayout, this, false))
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * The first colour becomes the background. With no colours it is 0, which is transparent.
     */
    override fun setPrimaryColors(vararg colors: Int) {
        setBackgroundColor(colors.getOrNull(0) ?: 0)
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    /**
     * Horizontal drag is not supported, so onHorizontalDrag is never relied on.
     */
    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * Returns 0, so the layout adds no delay before closing the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = 0

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }
}
