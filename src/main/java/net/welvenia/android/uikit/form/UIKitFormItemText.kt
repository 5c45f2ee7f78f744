/*
 * A two-sided form row built from an inflated layout. The constructor reads the XML attributes
 * into the child views, and afterwards the setters write straight into those views, so the row
 * keeps no state of its own.
 */
package net.welvenia.android.uikit.form

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import net.welvenia.android.uikit.R

/**
 * A form row: label on the left (with optional lines under it), text on the right and an
 * optional right icon (e.g. an arrow for rows that open something).
 * XML: android:title (the label), text, android:hint, rightIcon.
 */
class UIKitFormItemText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val labelView: TextView
    private val childLabelsView: LinearLayout
    private val textView: TextView
    private val rightIconView: ImageView

    var text: CharSequence?
        @JvmName("text") get() = textView.text
        @JvmName("text") set(value) {
            textView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Supplies the default row height only when neither XML nor a style set a minimum height.
        if (minimumHeight == 0) minimumHeight = resources.getDimensionPixelSize(R.dimen.uikit_form_item_height)
        LayoutInflater.from(context).inflate(R.layout.uikit_form_item_text, this, true)
        labelView = requireViewById(R.id.uikit_form_label)
        childLabelsView = requireViewById(R.id.uikit_form_child_labels)
        textView = requireViewById(R.id.uikit_form_text)
        rightIconView = requireViewById(R.id.uikit_form_right_icon)
        context.obtainStyledAttributes(attrs, R.styleable.UIKitFormItemText, defStyleAttr, defStyleRes).apply {
            labelView.text = getText(R.styleable.UIKitFormItemText_android_title)
            textView.text = getText(R.styleable.UIKitFormItemText_text)
            textView.hint = getText(R.styleable.UIKitFormItemText_android_hint)
            // A missing rightIcon attribute gives null, which hides the icon view.
            setRightIcon(getDrawable(R.styleable.UIKitFormItemText_rightIcon))
            recycle()
        }
    }

    fun setText(text: CharSequence?) {
        this.text = text
    }

    fun setLabel(label: CharSequence?) {
        labelView.text = label
    }

    /** Lines shown under the label, one per entry; an empty list removes them. */
    fun setChildLabels(labels: List<CharSequence>) {
        // Clearing first makes each call replace the lines instead of adding to them.
        childLabelsView.removeAllViews()
        labels.forEach { label ->
            childLabelsView.addView(TextView(context).apply {
                text = label
                // TextView.textSize is in sp, so each line is 13 sp.
                textSize = 13f
                setTextColor(context.getColor(R.color.uikit_color_4))
            })
        }
        childLabelsView.visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setTextColor(color: Int) = textView.setTextColor(color)

    /** A null icon hides it. */
    fun setRightIcon(icon: Drawable?, tint: ColorStateList? = null) {
        rightIconView.setImageDrawable(icon)
        // A null tint clears any earlier tint, so a later call without one shows the drawable's
        // own colours.
        ImageViewCompat.setImageTintList(rightIconView, tint)
        // The visibility follows the icon alone, so a tint with a null icon still hides the view.
        rightIconView.visibility = if (icon == null) View.GONE else View.VISIBLE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the right-hand text follows the row's enabled state; the label and icon are left as
        // they are.
        textView.isEnabled = enabled
    }
}
