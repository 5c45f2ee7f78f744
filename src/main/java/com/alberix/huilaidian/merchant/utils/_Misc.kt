package com.alberix.huilaidian.merchant.utils

import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.alberix.huilaidian.merchant.trackAdDetailClick
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig

/**
 * Advert carousel: looping pages of AdAdapter bound to the fragment's lifecycle. A tap tracks the
 * advert and opens its flow URL. Data comes later through setDatas.
 */
@Suppress("UNCHECKED_CAST")
fun Banner<*, *>.initAdvertBanner(fragment: Fragment) {
    val banner = this as Banner<AdsDetail, AdAdapter>
    banner.setAdapter(AdAdapter(emptyList()))
        .addBannerLifecycleObserver(fragment)
        .isAutoLoop(true)
        .setBannerRound(getDp(4f))
        .setIndicator(AdsIndicator(context), true)
        .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        .setIndicatorNormalColor(Color.parseColor("#E9E9E9"))
        .setIndicatorSelectedColor(Color.parseColor("#5E60C7"))
    banner.setOnBannerListener { data, _ ->
        data.trackAdDetailClick()
        fragment.findNavController().navigateFromUrl(data.adsFlowUrl)
    }
}
