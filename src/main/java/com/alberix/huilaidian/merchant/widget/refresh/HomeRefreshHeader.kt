/*
 * A home-screen refresh header that keeps CommonRefreshHeader's behaviour but uses its own layout
 * and passes each drag offset to a listener, so other views can follow the pull.
 */
package com.alberix.huilaidian.merchant.widget.refresh

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.alberix.huilaidian.merchant.R

class HomeRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonRefreshHeader(context, attrs, defStyleAttr) {

    @get:LayoutRes
    override val headerOrFooterLayout: Int
        get() = R.layout.layout_home_refresh_header

    /**
     * Defaults to a no-op so onMoving can call it before any listener is assigned.
     */
    var offsetListener:(offset:Int) -> Unit = {}

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        offsetListener(offset)
    }

}
