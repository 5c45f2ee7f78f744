/*
 * Sets up a Banner of AdsDetail items as a manually swiped carousel and reports views and clicks
 * through trackEvent. initOpeManualBanner starts with an empty AdAdapter. It chooses the caller's
 * click and page-change handlers or builds default ones, which report only when the matching event
 * name is given. It then passes everything to initBanner, which attaches the adapter, lifecycle
 * and listeners and turns off auto-loop. initBannerIndicator styles the indicator last.
 */
package com.alberix.huilaidian.merchant.utils

import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

// 初始化Banner
private fun initBanner(
    banner: Banner<AdsDetail, AdAdapter>,
    adAdapter: AdAdapter,
    owner: LifecycleOwner,
    listener1: OnBannerListener<AdsDetail>,
    listener2: OnPageChangeListener,
) {
    // Tying the banner to the owner's lifecycle and disabling auto-loop means pages change only
    // through swipes or code.
    banner.setAdapter(adAdapter)
        .addBannerLifecycleObserver(owner)
        .isAutoLoop(false)
        .setBannerRound(getDp(0f))
        .setOnBannerListener(listener1)
        .addOnPageChangeListener(listener2)
    initBannerIndicator(banner)
}

private fun initBannerIndicator(banner: Banner<AdsDetail, AdAdapter>) {
    // The sizes are given in dp and converted to ints. The gap between dots reuses the unselected
    // width of 4 dp.
    val indicatorHeight = getDpInt(3)
    val indicatorWidth = getDpInt(4)
    val indicatorSelectWidth = getDpInt(10)
    val indicatorBottomMargin = getDpInt(304)
    val indicatorSideMargin = getDpInt(22)

    banner.setIndicator(AdsIndicator(banner.context), true)
        .setIndicatorRadius(0)
        .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        .setIndicatorNormalColor(Color.parseColor("#E9E9E9"))
        .setIndicatorSelectedColor(Color.parseColor("#5E60C7"))
        .setIndicatorHeight(indicatorHeight)
        .setIndicatorWidth(indicatorWidth, indicatorSelectWidth) // 非选中、选中的指示器大小
        .setIndicatorSpace(indicatorWidth)
        .setIndicatorMargins(
            IndicatorConfig.Margins(
                0,
                indicatorBottomMargin,
                0,
                indicatorSideMargin
            )
        )
}

/**
 * The adapter starts with no items, so the caller must supply data afterwards before anything is
 * shown or tracked.
 */
fun Banner<AdsDetail, *>.initOpeManualBanner(
    localFragment: Fragment,
    opeManualBrowserEventName: String? = null,
    opeManualClickEventName: String? = null,
    onItemClick: ((AdsDetail, Int) -> Unit)? = null,
    onPageChange: OnPageChangeListener? = null
) {
    // 初始化数据
    val adAdapter = AdAdapter(emptyList())
    // 自定义处理item点击事件
    val trackItemClick: (AdsDetail, Int) -> Unit = onItemClick ?: let {
        { item, rank ->
            opeManualClickEventName?.let {
                // The default click handler is used only when onItemClick is null. Passing a
                // handler replaces this tracking entirely, and without a click event name the
                // default does nothing. For example, a click on the item at position 2 sends
                // item_rank 2.
                it.trackEvent {
                    put("carousel_item_id", item.adsId)
                    put("item_rank", rank)
                }
            }
        }
    }
    // 监听Banner item 点击
    val onBannerListener = object : OnBannerListener<AdsDetail> {
        override fun OnBannerClick(data: AdsDetail, position: Int) {
            trackItemClick(data, position)
        }
    }
    // 监听Banner 页面变化
    val pageChange: OnPageChangeListener = onPageChange ?: let {
        // The default page listener is used only when onPageChange is null, so passing a listener
        // turns off view tracking.
        object : OnPageChangeListener {
            /**
             * Set when the user starts dragging and cleared once scrolling goes idle. A selection
             * made during a swipe therefore sees true, while one made with no drag in progress
             * sees false.
             */
            var isDragFlag = false
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // DRAGGING -> SETTLING -> Idle
                when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> isDragFlag = true
                    ViewPager2.SCROLL_STATE_IDLE -> isDragFlag = false
                }
            }

            override fun onPageSelected(position: Int) {
                // Reads the selected item back from the banner's own adapter, which is the
                // AdAdapter installed by initBanner.
                val item = this@initOpeManualBanner.adapter.getData(position) as AdsDetail
                // These strings are the tracking values for "auto carousel" and "manual carousel".
                // They are chosen purely from whether a drag was in progress.
                val rotation = if (!isDragFlag) { "自动轮播" } else { "手动轮播" }
                // 展现该banner状态时触发
                opeManualBrowserEventName?.let {
                    it.trackEvent {
                        put("carousel_item_id", item.adsId)
                        put("is_auto_carousel", rotation)
                        put("item_rank", position)
                    }
                }
            }
        }
    }
    // The receiver's adapter type is star-projected. The cast matches the AdAdapter that
    // initBanner installs on this banner.
    @Suppress("UNCHECKED_CAST")
    initBanner(this as Banner<AdsDetail, AdAdapter>, adAdapter, localFragment, onBannerListener, pageChange)
}
