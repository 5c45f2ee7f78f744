/*
 * Shows a full-screen ad image passed in through navigation arguments. The screen closes in one of
 * three ways: tapping the image, tapping skip, or the countdown ending, and each of these pops
 * this fragment off the back stack. While the countdown runs it keeps viewTimeCount current, so
 * the click and skip events can report how long the ad was on screen. A tap on the image may also
 * report an ad click from the cached ad config and open the ad's target page.
 */
package com.alberix.huilaidian.merchant.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.trackAppOpenAdsClick
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.entities.AppOpenAds
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.navigateFromUrl
import com.alberix.huilaidian.merchant.utils.timeDown
import com.alberix.huilaidian.merchant.utils.trackEvent

class StartupAdFragment : BaseFragment() {

    override fun useStatusBarUtil(): Boolean = false

    companion object {
        /**
         * Countdown length passed to timeDown, and also the base from which viewTimeCount is
         * derived.
         */
        private const val TIME_DOWN_TOTAL = 5
    }

    //广告上报使用
    private var viewTimeCount = 0

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val args = StartupAdFragmentArgs.fromBundle(requireArguments())
        // Logged once per view creation, before the image starts loading.
        trackEvent("loadingAdView") {
            put("loading_ad_id", args.advertId)
        }
        Glide.with(this).load(args.imageUrl).into(requireView().findViewById<ImageView>(R.id.imageView))
        // The fragment is popped and the click logged before pageUrl is checked, so a tap with no
        // pageUrl just closes the ad.
        requireView().findViewById<ImageView>(R.id.imageView)?.onClick {
            findNavController().popBackStack()
            trackEvent("loadingAdClick") {
                put("loading_ad_id", args.advertId)
                put("view_time", viewTimeCount)
            }
            if (args.pageUrl.isNullOrEmpty()) return@onClick
            // The cached "appOpenAds" JSON is parsed with Gson. No MMKV instance, no stored value
            // or a parse failure leaves ads null, which skips the click report but not the
            // navigation below.
            var ads: AppOpenAds? = null
            mmkv()?.let {
                it.getString("appOpenAds", null)?.let { t ->
                    try {
                        val gson = Gson()
                        ads = gson.fromJson<AppOpenAds>(t, AppOpenAds::class.java)
                    } catch (ignored: Exception) {
                    }
                }
            }
            ads?.trackAppOpenAdsClick()
            navigateFromUrl(findNavController(), args.pageUrl)
        }
        requireView().findViewById<Button>(R.id.btnSkip)?.onClick {
            trackEvent("loadingAdSkip") {
                put("loading_ad_id", args.advertId)
                put("view_time", viewTimeCount)
            }
            findNavController().popBackStack()
        }
        // Each tick sets viewTimeCount to 5 minus the value it receives, so a tick value of 3
        // gives 2. When the countdown finishes, the fragment is popped as on skip, but no skip
        // event is logged.
        timeDown(
            TIME_DOWN_TOTAL,
            { viewTimeCount = TIME_DOWN_TOTAL - it },
            { findNavController().popBackStack() }
        )
    }

    override fun layoutResId(): Int = R.layout.fragment_startup_ad
}
