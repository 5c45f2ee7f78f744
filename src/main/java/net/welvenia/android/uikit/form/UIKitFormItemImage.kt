package net.welvenia.android.uikit.form

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import net.welvenia.android.uikit.R

/**
 * A picture to upload with its label under it; the placeholder shows until a picture is loaded
 * into [imageView]. XML: android:title (the label), src (the placeholder, a plain grey one if none).
 */
class UIKitFormItemImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val imageView: ImageView
    private val textView: TextView

    @DrawableRes
    val holderImageId: Int

    /** The label as plain text. */
    val imageText: String
        get() = textView.text.toString()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.uikit_form_item_image, this, true)
        imageView = requireViewById(R.id.uikit_form_image)
        textView = requireViewById(R.id.text)
        context.obtainStyledAttributes(attrs, R.styleable.UIKitFormItemImage, defStyleAttr, 0).apply {
            textView.text = getText(R.styleable.UIKitFormItemImage_android_title)
            holderImageId = getResourceId(R.styleable.UIKitFormItemImage_src, R.drawable.uikit_form_image_holder)
            recycle()
        }
        if (holderImageId != 0) imageView.setImageResource(holderImageId)
    }

    fun setImageText(text: CharSequence?) {
        textView.text = text
    }

    fun setImageClickListener(listener: (View) -> Unit) = imageView.setOnClickListener(listener)
}
