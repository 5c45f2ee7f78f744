/*
 * Scales and layers pages as ViewPager2 scrolls. For each page's position relative to the current
 * page, the scale goes linearly from 1 at 0 down to mMinScale at ±1 and stays there beyond that.
 * The pivot slides toward the page edge nearest the center page.
 */
package com.alberix.huilaidian.merchant.fragments.main

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

/**
 * 中间页面放大，左右页面缩小
 */

class MrchScaleInTransformer : ViewPager2.PageTransformer {
    companion object {
        const val DEFAULT_CENTER = 0.5f
        const val DEFAULT_MIN_SCALE = 0.95f
    }

    private val mMinScale = DEFAULT_MIN_SCALE

    override fun transformPage(view: View, position: Float) {
        // toInt truncates toward zero, so any position in (-1, 1) counts as 0 and gets elevation
        // 5, while position 1.5 gets elevation -1.5.
        if (position.toInt() == 0) {
            view.elevation = 5f
        } else {
            view.elevation = -abs(position)
        }

        val pageWidth = view.width

        view.pivotY = (view.height / 2).toFloat()
        view.pivotX = (pageWidth / 2).toFloat()

        if (position < -1) { // [-Infinity,-1)
            // 向左超出屏幕外
            view.scaleX = mMinScale
            view.scaleY = mMinScale
            view.pivotX = pageWidth.toFloat()
        } else if (position <= 1) { // [-1,1]
            if (position < 0) { // [-1,0)
                // 向左移动
                val scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.pivotX = pageWidth * (DEFAULT_CENTER + .5f * (-position))
            } else {// [0,1]
                // 向右移动
                val scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // Position 1 gives scale 0.95 and pivotX 0; position 0 gives scale 1 and a pivotX
                // at half the width.
                view.pivotX = pageWidth * (DEFAULT_CENTER * (1 - position))
            }
        } else { //(1,+Infinity]
            // 向右超出屏幕外
            view.pivotX = 0f
            view.scaleX = mMinScale
            view.scaleY = mMinScale
        }
    }
}
