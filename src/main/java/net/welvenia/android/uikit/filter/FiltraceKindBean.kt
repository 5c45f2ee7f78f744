package net.welvenia.android.uikit.filter

import androidx.annotation.DrawableRes

/** One filter tag: its text, its icon when unchecked and when checked, and whether it is checked. */
data class FiltraceKindBean(
    var text: String? = null,
    @DrawableRes var resourceId: Int = 0,
    @DrawableRes var resourceIdSelect: Int = 0,
    var isCheck: Boolean = false
)
