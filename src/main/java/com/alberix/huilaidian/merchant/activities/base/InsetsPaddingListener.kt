/*
 * Copies the top and bottom system window insets into a view's top and bottom padding, keeps its
 * left and right padding, and returns the insets it received without consuming them.
 */
package com.alberix.huilaidian.merchant.activities.base

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * 快速得到手机的状态栏高，以及导航栏高，并设置到布局中。
 */
internal class InsetsPaddingListener : OnApplyWindowInsetsListener {
    companion object {
        /**
         * The listener keeps no state, so this one shared instance can serve every activity.
         */
        val instance = InsetsPaddingListener()
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.systemWindowInsetBottom
        val top = insets.systemWindowInsetTop
        v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)
        return insets
    }
}
