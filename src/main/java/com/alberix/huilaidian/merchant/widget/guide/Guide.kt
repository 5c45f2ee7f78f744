package com.alberix.huilaidian.merchant.widget.guide

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes

/**
 * A one-off guide over the whole activity: the screen is dimmed except the target view of the
 * current step, and the step's guide image is drawn beside it. A tap moves to the next step; after
 * the last one the guide is removed and the listener's onFinish runs.
 */
class Guide private constructor(
    private val activity: Activity,
    private val steps: List<ViewParams>,
    private val outsideTouchable: Boolean
) {
    private var listener: GuideBackground.GuideListener? = null

    fun setGuideListener(listener: GuideBackground.GuideListener?) {
        this.listener = listener
    }

    fun show() {
        val root = activity.window.decorView as ViewGroup
        val background = GuideBackground(activity, steps, outsideTouchable)
        background.listener = object : GuideBackground.GuideListener {
            override fun onFinish() {
                root.removeView(background)
                listener?.onFinish()
            }

            override fun onNext(position: Int) {
                listener?.onNext(position)
            }
        }
        root.addView(background, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    class Builder(private val activity: Activity) {
        private val steps = mutableListOf<ViewParams>()
        private var outsideTouchable = true

        /**
         * A guide of this single step.
         */
        fun guideSingelView(params: ViewParams) = apply {
            steps.clear()
            steps.add(params)
        }

        /**
         * With false, only a tap on the highlighted view or the guide image moves on.
         */
        fun outsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun build() = Guide(activity, steps.toList(), outsideTouchable)
    }

    /**
     * One step: the highlighted [view], widened by [rectOffset] (left and top move by their value,
     * right by minus its value, bottom by its value; so Rect(-6, -3, -6, 3) grows the area on all
     * sides), and the image [guideRes] placed by [gravity] against it, shifted by [offX]/[offY] px.
     */
    class ViewParams(val view: View?) {
        @DrawableRes
        var guideRes: Int = 0
        var gravity: Int = Gravity.BOTTOM
        var rectOffset: Rect? = null
        var offX: Int = 0
        var offY: Int = 0
    }
}
