package net.welvenia.android.uikit.form

import android.content.Context
import android.util.AttributeSet

/** A form row with a label and an edit text. XML: android:title (the label), text, android:hint, android:inputType, android:maxLength. */
class UIKitFormItemInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIKitFormInputLayout(context, attrs, defStyleAttr) {
    var text: CharSequence
        @JvmName("text") get() = editText.text
        @JvmName("text") set(value) {
            setText(value)
        }
}
