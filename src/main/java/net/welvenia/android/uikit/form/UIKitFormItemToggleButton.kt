package net.welvenia.android.uikit.form

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import net.welvenia.android.uikit.R

/** A form row with a label and a switch. XML: android:title (the label), checked. */
class UIKitFormItemToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val labelView: TextView
    var toggleButton: CompoundButton? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        if (minimumHeight == 0) minimumHeight = resources.getDimensionPixelSize(R.dimen.uikit_form_item_height)
        LayoutInflater.from(context).inflate(R.layout.uikit_form_item_toggle, this, true)
        labelView = requireViewById(R.id.uikit_form_label)
        toggleButton = requireViewById(R.id.uikit_form_toggle)
        context.obtainStyledAttributes(attrs, R.styleable.UIKitFormItemToggleButton, defStyleAttr, 0).apply {
            labelView.text = getText(R.styleable.UIKitFormItemToggleButton_android_title)
            toggleButton?.isChecked = getBoolean(R.styleable.UIKitFormItemToggleButton_checked, false)
            recycle()
        }
    }

    fun setLabel(label: CharSequence?) {
        labelView.text = label
    }

    /** Called with the new state when the user taps the switch; setting isChecked in code does not call it. */
    fun setToggleButton(listener: (Boolean) -> Unit) {
        toggleButton?.setOnClickListener { listener(toggleButton?.isChecked == true) }
    }
}
