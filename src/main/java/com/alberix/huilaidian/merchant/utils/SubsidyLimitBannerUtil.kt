/*
 * Sets up a banner of SubsidyLimit items. initSubsidyLimitBanner builds a SubsidyLimitAdapter with
 * an empty list and passes it to initBanner, along with the fragment as lifecycle owner and a
 * page-change listener. initBanner attaches the adapter, lifecycle observer, auto-looping, rounded
 * corners and listener, and only then styles the dot indicator through initBannerIndicator. When
 * no listener is given, a default one tracks drag state and reads the selected item.
 */
package com.alberix.huilaidian.merchant.utils

import android.graphics.Color

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2

import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnPageChangeListener

/**
 * Every indicator size comes from the single 6 dp value converted by dpInt, so normal and selected
 * dots share one width, height and corner radius, and the gap between dots equals a dot's width;
 * only the 15 dp bottom margin differs.
 */
fun Banner<SubsidyLimit, SubsidyLimitAdapter>.initBannerIndicator() {
    val normalWidthDp = 6
    val normalWidth = normalWidthDp.dpInt
    val normalHeight = normalWidth
    val selectedWidth = normalWidth
    val indicatorSpace = normalWidth
    val incomModeIndicatorBottomMarginDp = 15
    val indicatorBottomMargin = incomModeIndicatorBottomMarginDp.dpInt
    setIndicator(AdsIndicator(context), true)
        .setIndicatorRadius(normalWidth)
        .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        .setIndicatorNormalColor(Color.parseColor("#ffE5E5E5"))
        .setIndicatorSelectedColor(Color.parseColor("#ff5E60C7"))
        .setIndicatorHeight(normalHeight).setIndicatorWidth(normalWidth, selectedWidth)
        .setIndicatorSpace(indicatorSpace)
        .setIndicatorMargins(IndicatorConfig.Margins(0, 0, 0, indicatorBottomMargin))
}

private fun initBanner(
    banner: Banner<SubsidyLimit, SubsidyLimitAdapter>,
    adAdapter: SubsidyLimitAdapter,
    owner: LifecycleOwner,
    listener: OnPageChangeListener
) {
    // Calls are chained on the banner, and the indicator is styled only after the adapter is set;
    // the corner radius is 8 dp, converted to a float.
    banner.setAdapter(adAdapter)
        .addBannerLifecycleObserver(owner)
        .isAutoLoop(true)
        //圆角
        .setBannerRound(8f.dp.toFloat())
        .addOnPageChangeListener(listener)
    //指示器
    banner.initBannerIndicator()

}
fun Banner<SubsidyLimit, SubsidyLimitAdapter>.initSubsidyLimitBanner(
    localFragment: Fragment,
            onBannerPageChangeListener: OnPageChangeListener?=null
){
    // The adapter starts with no items, so nothing shows until data is supplied later; the
    // fallback listener object is created only when onBannerPageChangeListener is null.
    initBanner(this, SubsidyLimitAdapter(listOf()), localFragment, onBannerPageChangeListener
        ?: (object :OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
            // isDragFlag turns true when a drag starts and false at idle; the settling state
            // leaves it unchanged.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                //手指拖动中
                isDragFlag = true

            } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                isDragFlag = false

            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        var isDragFlag = false
        override fun onPageSelected(position: Int) {
            // this@initSubsidyLimitBanner refers to the banner receiver, not the listener object,
            // so the item is read from the banner's adapter at the selected position.
            val subsidyLimit = this@initSubsidyLimitBanner.adapter.getData(position)
        }

    }))
}
