package net.welvenia.android.uikit

import android.content.res.ColorStateList

/**
 * Settings for a view of type T that its owner applies when it builds the view, e.g. the
 * toolbar's search view in [UIKitToolbar.expandSearchView].
 */
class ConfigBuilder<T> {
    internal var hint: CharSequence? = null
    internal var cancelColor: ColorStateList? = null
    internal var cancelSize: Float? = null
    internal var closeListener: (() -> Boolean)? = null

    fun setQueryHint(hint: CharSequence?) = apply { this.hint = hint }

    fun setTextCancelColorStateList(color: ColorStateList?) = apply { cancelColor = color }

    /** In sp. */
    fun setTextCancelSize(size: Float) = apply { cancelSize = size }

    /** Returning true keeps the search view open. */
    fun setOnQueryCloseListener(listener: () -> Boolean) = apply { closeListener = listener }
}
