/*
 * Shows each animation frame's value in the TextView as formatted yuan and calls onEnd on every
 * frame whose fraction is at or past 1.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.animation.ValueAnimator
import android.widget.TextView
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

/**
 * 金额动画--刷新监听器
 */
private class AmountAnimatorUpdateListener(
        private val view: TextView,
        private val onEnd: () -> Unit
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.text = animation.animatedValue.toString().yuan2formatYuan()
        // The text is set before this check, so the final amount is already on screen when onEnd
        // runs.
        if (animation.animatedFraction >= 1) {
            onEnd()
        }
    }
}
