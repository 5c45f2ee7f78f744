package net.welvenia.android.uikit.form

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import net.welvenia.android.uikit.R

/** A vertical group of form rows with dividers between them, optionally headed by a [UIKitFormHeaderActionText]. */
class UIKitFormGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        if (dividerDrawable == null) {
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.uikit_horizontal_divider)
            showDividers = SHOW_DIVIDER_MIDDLE
        }
    }

    /** Removes every row but the header. */
    fun clearNotHeaderChildViews() {
        (childCount - 1 downTo 0).forEach { index ->
            if (getChildAt(index) !is UIKitFormHeaderActionText) removeViewAt(index)
        }
    }
}
