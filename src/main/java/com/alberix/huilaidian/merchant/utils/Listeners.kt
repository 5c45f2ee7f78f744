/*
 * Builds a ViewPager page-change listener from up to three lambdas. Each lambda defaults to a
 * no-op, so callers pass only the events they need.
 */
package com.alberix.huilaidian.merchant.utils

import androidx.viewpager.widget.ViewPager

/**
 * 设置View的ViewPage滑动，状态监听器
 */
fun viewPageChangeListener(pageScrollStateChanged: (state: Int) -> Unit = {},
                           pageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
                           onPageSelected: (position: Int) -> Unit = {}): ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageScrollStateChanged(state: Int) {
        pageScrollStateChanged(state)
    }

    // As ViewPager reports it, positionOffset is the fraction of the way toward the next page, and
    // positionOffsetPixels is the same distance in pixels.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        onPageSelected(position)
    }
}
