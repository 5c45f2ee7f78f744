package com.alberix.huilaidian.merchant.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import com.alberix.huilaidian.merchant.R
import com.bumptech.glide.Glide

/**
 * A dialog built from a layout and a theme. Texts, images and click listeners may be set before the
 * dialog is shown; they are applied to its view once it exists (and again if it is recreated).
 * The WeChat QR-code image is the view R.id.im_wechat_confirm_code of the layout.
 */
class CustomDialogFragment : DialogFragment() {
    @StyleRes
    private var styleRes = 0
    @LayoutRes
    private var layoutRes = 0
    private var cancelTouchOut = true
    private val viewActions = mutableListOf<(View) -> Unit>()

    fun setResStyleTheme(@StyleRes res: Int) = apply { styleRes = res }

    fun setResLayout(@LayoutRes res: Int) = apply { layoutRes = res }

    fun setCancelTouchOut(cancel: Boolean) = apply { cancelTouchOut = cancel }

    fun setViewText(@IdRes id: Int, text: CharSequence?) = onView { it.findViewById<TextView>(id)?.text = text }

    fun setViewImage(@IdRes id: Int, url: String) = onView { view ->
        view.findViewById<ImageView>(id)?.let { Glide.with(this).load(url).into(it) }
    }

    fun addViewOnclick(@IdRes id: Int, listener: (View) -> Unit) = onView { view ->
        view.findViewById<View>(id)?.setOnClickListener { listener(it) }
    }

    fun setWechatOnLongClickListener(listener: (View) -> Boolean) = onView { view ->
        view.findViewById<View>(R.id.im_wechat_confirm_code)?.setOnLongClickListener { listener(it) }
    }

    /**
     * The QR-code image as drawn now; null before the dialog is laid out.
     */
    val wechaImageView: Bitmap?
        get() {
            val image = view?.findViewById<View>(R.id.im_wechat_confirm_code) ?: return null
            if (image.width <= 0 || image.height <= 0) return null
            return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also { image.draw(Canvas(it)) }
        }

    private fun onView(action: (View) -> Unit) = apply {
        viewActions.add(action)
        view?.let(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (styleRes != 0) setStyle(STYLE_NO_TITLE, styleRes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (layoutRes == 0) null else inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(cancelTouchOut)
        viewActions.forEach { it(view) }
    }
}
