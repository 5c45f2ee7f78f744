/*
 * Configures a UIKitToolbar from a builder block. init creates a ToolbarParams, lets the caller
 * fill it, then applies each value. It falls back to the theme's colorPrimary for the background
 * and textColorPrimary for the title colour.
 */
package com.alberix.huilaidian.merchant.utils

import android.util.TypedValue
import android.view.View
import com.alberix.huilaidian.merchant.R
import net.welvenia.android.uikit.UIKitToolbar

fun UIKitToolbar.init(
    hasRightIcon: Boolean = false,
    p: ToolbarParams.() -> Unit
) {
    val params = ToolbarParams()
    params.p()
    // The resolved attribute's data is used as the background colour whenever backgroundColor is
    // null.
    val theme = TypedValue().apply {
        context.theme.resolveAttribute(R.attr.colorPrimary, this, true)
    }
    (params.backgroundColor ?: theme.data).let {
        setBackgroundColor(
            it
        )
    }
    params.gravity?.let { titleGravity = it.toInt() }
    // navigationIcon defaults to the back drawable, so the icon is cleared only when the caller
    // sets it to null.
    params.navigationIcon?.let { setNavigationIcon(it.toInt()) } ?: setNavigationIcon(null)
    params.title?.let { title = it }
    // Text and icon share this wrapper, so both call the same listener; with no listener a click
    // does nothing.
    val onclickAction: (View) -> Unit = { view -> params.rightActionListener?.invoke(view) }
    // The right action text is set before the icon when hasRightIcon is true, after it otherwise.
    if (hasRightIcon) {
        params.rightActionText?.let {
            setRightActionText(
                it
            ) {
                onclickAction(it)
            }
        }
        params.rightActionIcon?.let {
            setRightActionIcon(
                it.toInt()
            ) {
                onclickAction(it)
            }
        }
    } else {
        params.rightActionIcon?.let {
            setRightActionIcon(
                it.toInt()
            ) {
                onclickAction(it)
            }
        }
        params.rightActionText?.let {
            setRightActionText(
                it
            ) {
                onclickAction(it)
            }
        }
    }
    // The theme fallback is resolved only when titleColor is null.
    setTitleTextColor(params.titleColor ?: run {
        TypedValue().apply {
            context.theme.resolveAttribute(android.R.attr.textColorPrimary, this, true)
        }.data
    })
    // Applied last; when it is null, the toolbar keeps whatever right action text colour it
    // already had.
    params.rightActionTextColor?.let {
        setRightActionTextColor(it.toInt())
    }
}

/** What init applies; a null navigationIcon removes the back arrow, other nulls keep the theme's look. */
class ToolbarParams {
    var title: String? = null
    var titleColor: Int? = null
    var gravity: Int? = null
    var backgroundColor: Int? = null
    var navigationIcon: Int? = R.drawable.icon_navigation_back
    var rightActionText: String? = null
    var rightActionTextColor: Int? = null
    var rightActionIcon: Int? = null
    var rightActionListener: ((View) -> Unit)? = null
}
