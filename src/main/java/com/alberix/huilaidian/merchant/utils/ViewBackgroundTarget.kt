package com.alberix.huilaidian.merchant.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Glide target that shows the image (and the placeholder/error drawables) as the view's background, corners rounded by the radii in px. */
class ViewBackgroundTarget(
    view: View,
    private val topLeft: Float,
    private val topRight: Float,
    private val bottomLeft: Float,
    private val bottomRight: Float
) : CustomViewTarget<View, Drawable>(view) {

    private fun show(drawable: Drawable?) {
        val width = view.width.takeIf { it > 0 } ?: drawable?.intrinsicWidth ?: 0
        val height = view.height.takeIf { it > 0 } ?: drawable?.intrinsicHeight ?: 0
        if (drawable == null || width <= 0 || height <= 0) {
            view.background = drawable
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        canvas.clipPath(Path().apply { addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW) })
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        view.background = BitmapDrawable(view.resources, bitmap)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = show(resource)

    override fun onLoadFailed(errorDrawable: Drawable?) = show(errorDrawable)

    override fun onResourceCleared(placeholder: Drawable?) = show(placeholder)

    override fun onResourceLoading(placeholder: Drawable?) = show(placeholder)
}
