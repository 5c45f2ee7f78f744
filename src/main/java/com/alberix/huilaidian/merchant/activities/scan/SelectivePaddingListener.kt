/*
 * Pads a view by the system window insets on only the edges chosen at construction. With both
 * flags set, it copies both the top and bottom insets. With one flag set, it copies that edge and
 * sets the other edge's padding to zero. With neither flag set, the padding stays unchanged. Left
 * and right padding are always kept.
 */
package com.alberix.huilaidian.merchant.activities.scan

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

internal class SelectivePaddingListener(
    private val applyBottom: Boolean,
    private val applyTop: Boolean
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (applyBottom && applyTop) {
            val bottom = insets.systemWindowInsetBottom
            val top = insets.systemWindowInsetTop
            v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)
        } else if (applyBottom) {
            val bottom = insets.systemWindowInsetBottom
            v.setPadding(v.paddingLeft, 0, v.paddingRight, bottom)
        } else if (applyTop) {
            val top = insets.systemWindowInsetTop
            v.setPadding(v.paddingLeft, top, v.paddingRight, 0)
        }

        return insets
    }

}
