/*
 * Reads the two arrow drawables from XML, falling back to the kit's defaults. The current
 * direction is kept in isUp, so swapping the icons redraws whichever arrow matches the present
 * state.
 */
package net.welvenia.android.uikit

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * A filter label whose right arrow points up while its choice is open ([setUp] true) and down
 * otherwise. XML: upIcon, downIcon.
 */
class SelectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    @DrawableRes private var upIcon: Int
    @DrawableRes private var downIcon: Int
    private var isUp = false

    init {
        // A missing attribute falls back to the kit's up or down arrow.
        context.obtainStyledAttributes(attrs, R.styleable.SelectTextView, defStyleAttr, 0).apply {
            upIcon = getResourceId(R.styleable.SelectTextView_upIcon, R.drawable.uikit_icon_arrow_up)
            downIcon = getResourceId(R.styleable.SelectTextView_downIcon, R.drawable.uikit_icon_arrow_down)
            recycle()
        }
        compoundDrawablePadding = 4.getDpInt()
        // The arrow starts pointing down.
        setUp(false)
    }

    fun setDrawableRight(@DrawableRes up: Int, @DrawableRes down: Int) {
        upIcon = up
        downIcon = down
        // Reapplies the current state so the new icons show at once.
        setUp(isUp)
    }

    fun setUp(up: Boolean) {
        isUp = up
        // The arrow is set as the end drawable, so in right-to-left layouts it appears on the
        // left. Any start, top or bottom compound drawables are cleared.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (up) upIcon else downIcon, 0)
    }
}
