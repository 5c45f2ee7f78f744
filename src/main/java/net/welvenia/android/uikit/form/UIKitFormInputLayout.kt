package net.welvenia.android.uikit.form

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import net.welvenia.android.uikit.R

/**
 * The input rows' common part: a label and an edit text, with warning texts under them and a
 * send-code button that only [UIKitFormTextVerifyCode] shows. XML: android:title (the label), text, android:hint,
 * android:inputType, android:maxLength.
 */
abstract class UIKitFormInputLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {
    protected val labelView: TextView
    protected val editText: EditText
    private val leftWarnView: TextView
    private val rightWarnView: TextView
    private var textWatch: TextWatcher? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.uikit_form_item_input, this, true)
        labelView = requireViewById(R.id.uikit_form_label)
        editText = requireViewById(R.id.uikit_form_input)
        leftWarnView = requireViewById(R.id.uikit_form_left_warn)
        rightWarnView = requireViewById(R.id.uikit_form_right_warn)
        context.obtainStyledAttributes(attrs, R.styleable.UIKitFormInputLayout, defStyleAttr, 0).apply {
            labelView.text = getText(R.styleable.UIKitFormInputLayout_android_title)
            editText.setText(getText(R.styleable.UIKitFormInputLayout_text))
            editText.hint = getText(R.styleable.UIKitFormInputLayout_android_hint)
            if (hasValue(R.styleable.UIKitFormInputLayout_android_inputType)) {
                editText.inputType = getInt(R.styleable.UIKitFormInputLayout_android_inputType, 0)
            }
            getInt(R.styleable.UIKitFormInputLayout_android_maxLength, -1).takeIf { it >= 0 }?.let { setMaxLength(it) }
            recycle()
        }
    }

    fun setText(text: CharSequence?) {
        editText.setText(text)
        editText.setSelection(editText.length())
    }

    fun setLeftWarnText(text: CharSequence?) = showWarn(leftWarnView, text)

    fun setRightWarnText(text: CharSequence?) = showWarn(rightWarnView, text)

    private fun showWarn(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireViewById<View>(R.id.uikit_form_warns).visibility =
            if (leftWarnView.visibility == View.VISIBLE || rightWarnView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun setLabel(label: CharSequence?) {
        labelView.text = label
    }

    fun setHint(hint: CharSequence?) {
        editText.hint = hint
    }

    fun addTextChangedListener(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    /** Replaces the watcher set by the previous call. */
    fun setTextWatch(watcher: TextWatcher) {
        textWatch?.let { editText.removeTextChangedListener(it) }
        textWatch = watcher
        editText.addTextChangedListener(watcher)
    }

    fun setMaxLength(maxLength: Int) {
        editText.filters = editText.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() +
                InputFilter.LengthFilter(maxLength)
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    fun setRawInputType(type: Int) = editText.setRawInputType(type)

    /** Only these characters can be typed; the input type stays as it is. */
    fun setDigits(digits: String) {
        val type = editText.inputType
        editText.keyListener = DigitsKeyListener.getInstance(digits)
        editText.setRawInputType(type)
    }

    fun setTransformationMethod(method: TransformationMethod?) {
        editText.transformationMethod = method
    }

    // Every row's edit text has the same id, so a row saves and restores its text itself rather
    // than letting the rows of one screen overwrite each other's.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = dispatchFreezeSelfOnly(container)

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = dispatchThawSelfOnly(container)

    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable("super", super.onSaveInstanceState())
        putString("text", editText.text.toString())
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val saved = state as Bundle
        super.onRestoreInstanceState(saved.getParcelable("super"))
        // A cached view comes back with its text: setting it again would only re-run the text watchers.
        saved.getString("text").takeIf { it != editText.text.toString() }?.let { setText(it) }
    }

    /** Focus changes of the edit text. */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        editText.onFocusChangeListener = l
    }
}
