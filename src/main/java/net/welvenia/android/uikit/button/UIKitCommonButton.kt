/*
 * Applies the kit's defaults in init only where the inflating layout leaves android:background or
 * android:textColor unset. This is checked by reading the raw attribute in the Android namespace.
 */
package net.welvenia.android.uikit.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import net.welvenia.android.uikit.R

/**
 * The kit's main button: white text on the main colour, grey when disabled. A layout's own
 * android:background and android:textColor win.
 */
class UIKitCommonButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        val ns = "http://schemas.android.com/apk/res/android"
        // getAttributeValue returns null when the layout does not set the attribute. A button
        // created in code, with no attrs, always gets the defaults.
        if (attrs?.getAttributeValue(ns, "background") == null) {
            background = ContextCompat.getDrawable(context, R.drawable.uikit_bg_common_button)
        }
        if (attrs?.getAttributeValue(ns, "textColor") == null) {
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
        }
        gravity = Gravity.CENTER
        isAllCaps = false
        // Without a state list animator, the button's elevation no longer changes when it is
        // pressed.
        stateListAnimator = null
    }
}
