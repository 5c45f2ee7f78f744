/*
 * Gives each subclass a transparent status bar with light-mode styling during onCreate, then
 * setupStatusBar pads the content root by the system window insets through the shared
 * InsetsPaddingListener. It also sets the status bar color: a fixed color up to Lollipop, and the
 * theme's colorPrimary on later versions.
 */
package com.alberix.huilaidian.merchant.activities.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.alberix.huilaidian.merchant.utils.StatusBarUtil

abstract class HDBaseActivity : BaseActivity() {

    protected open fun setupStatusBar() {
        val content = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(content, InsetsPaddingListener.instance)
        ViewCompat.requestApplyInsets(content)

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#4D000000"))
        } else {
            // The TypedArray is recycled once the color is read; white is used when the theme
            // defines no colorPrimary.
            val ta = obtainStyledAttributes(intArrayOf(android.R.attr.colorPrimary))
            val colorPrimary = ta.getColor(0, Color.WHITE)
            ta.recycle()
            StatusBarUtil.setStatusBarColor(this, colorPrimary)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.transparencyBar(window)
        StatusBarUtil.statusBarLightMode(window)
        setupStatusBar()

    }
}
