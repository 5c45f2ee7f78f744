package net.welvenia.android.uikit.form

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.welvenia.android.uikit.R

/** A form group's header: a label on the left and an action text on the right. XML: android:title (the label), actionText. */
class UIKitFormHeaderActionText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val labelView: TextView
    private val actionView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.uikit_form_header_action_text, this, true)
        labelView = requireViewById(R.id.uikit_form_label)
        actionView = requireViewById(R.id.uikit_form_action)
        context.obtainStyledAttributes(attrs, R.styleable.UIKitFormHeaderActionText, defStyleAttr, 0).apply {
            labelView.text = getText(R.styleable.UIKitFormHeaderActionText_android_title)
            actionView.text = getText(R.styleable.UIKitFormHeaderActionText_actionText)
            recycle()
        }
    }

    /** Sets the action text and its click action; a null action leaves the text without one. */
    fun setText(text: CharSequence?, action: ((View) -> Unit)? = null) {
        actionView.text = text
        setTextAction(action)
    }

    fun setTextAction(action: ((View) -> Unit)?) {
        actionView.setOnClickListener(action)
        actionView.isClickable = action != null
    }
}
