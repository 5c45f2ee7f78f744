/*
 * Draws each guide step as a layer over the whole view: a dim fill, a rounded hole over the step's
 * view and the step's image beside it. index selects the step. onDraw computes targetRect and
 * imageRect, and onTouchEvent tests taps against them to decide whether next advances. The view
 * takes every touch while shown.
 */
package com.alberix.huilaidian.merchant.widget.guide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alberix.huilaidian.merchant.contract.dp

/**
 * The full-screen layer a [Guide] adds: dims everything, cuts out the current step's view and draws
 * the step's image. It takes every touch, so the page below cannot be used while it shows.
 */
@SuppressLint("ViewConstructor")
class GuideBackground(
    context: Context,
    private val steps: List<Guide.ViewParams>,
    private val outsideTouchable: Boolean
) : View(context) {

    /**
     * onNext gets the new step index; onFinish runs once a tap moves past the last step.
     */
    interface GuideListener {
        fun onFinish()

        fun onNext(position: Int)
    }

    var listener: GuideListener? = null
    /**
     * Current step. Past the end, onDraw draws nothing.
     */
    private var index = 0
    private val maskPaint = Paint().apply { color = 0xB3000000.toInt() }
    /**
     * Paint that erases pixels, used to cut the hole over the target.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val targetRect = RectF()
    private val imageRect = Rect()

    init {
        // A software layer makes CLEAR erase only this view's own pixels, so the page below shows
        // through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        // With no steps, nothing is drawn and the first tap calls onFinish, because index 1 is not
        // below size 0.
        val step = steps.getOrNull(index) ?: return
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        locateTarget(step)
        // When the step's view is null or not shown, the screen stays fully dim and the image is
        // placed against the whole view.
        if (!targetRect.isEmpty) {
            val radius = context.dp(4f)
            canvas.drawRoundRect(targetRect, radius, radius, clearPaint)
        }
        // guideRes 0 means no image. imageRect is emptied so taps on an earlier step's image spot
        // do not count.
        val image = if (step.guideRes == 0) null else ContextCompat.getDrawable(context, step.guideRes)
        if (image == null) {
            imageRect.setEmpty()
            return
        }
        placeImage(step, image.intrinsicWidth, image.intrinsicHeight)
        image.bounds = imageRect
        image.draw(canvas)
    }

    private fun locateTarget(step: Guide.ViewParams) {
        val view = step.view
        if (view == null || !view.isShown) {
            targetRect.setEmpty()
            return
        }
        // Subtracting this view's window position gives the target's position inside this view.
        val target = IntArray(2).also { view.getLocationInWindow(it) }
        val own = IntArray(2).also { getLocationInWindow(it) }
        val left = (target[0] - own[0]).toFloat()
        val top = (target[1] - own[1]).toFloat()
        val offset = step.rectOffset ?: Rect()
        // Example: a view at (100, 200), 80×40, with Rect(-6, -3, -6, 3) gives the rect 94, 197,
        // 186, 243.
        targetRect.set(left + offset.left, top + offset.top, left + view.width - offset.right, top + view.height + offset.bottom)
    }

    /**
     * TOP puts the image above the area and BOTTOM puts it below. LEFT and RIGHT align its
     * matching edge. Anything else centres it. offX and offY are then added, so BOTTOM with area
     * bottom 243 and offY 10 gives y 253.
     */
    private fun placeImage(step: Guide.ViewParams, w: Int, h: Int) {
        val area = if (targetRect.isEmpty) RectF(0f, 0f, width.toFloat(), height.toFloat()) else targetRect
        val x = when (step.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> area.left
            Gravity.RIGHT -> area.right - w
            else -> area.centerX() - w / 2f
        } + step.offX
        val y = when (step.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> area.top - h
            Gravity.BOTTOM -> area.bottom
            else -> area.centerY() - h / 2f
        } + step.offY
        // Kept on screen.
        val left = x.toInt().coerceIn(0, (width - w).coerceAtLeast(0))
        // coerceAtLeast(0) keeps the range valid when the image is larger than the view; the image
        // is then pinned to 0.
        val top = y.toInt().coerceIn(0, (height - h).coerceAtLeast(0))
        imageRect.set(left, top, left + w, top + h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the finger lift advances. With outsideTouchable false, it must land in the hole or
        // on the image.
        if (event.action == MotionEvent.ACTION_UP &&
            (outsideTouchable || targetRect.contains(event.x, event.y) || imageRect.contains(event.x.toInt(), event.y.toInt()))
        ) {
            next()
        }
        // Every event is consumed, so nothing reaches the page below, and taking the down event is
        // what delivers the later up.
        return true
    }

    private fun next() {
        // After the first tap onNext gets 1. At the end, index stays past the last step, so each
        // further tap calls onFinish again.
        index++
        if (index < steps.size) {
            listener?.onNext(index)
            invalidate()
        } else {
            listener?.onFinish()
        }
    }
}
