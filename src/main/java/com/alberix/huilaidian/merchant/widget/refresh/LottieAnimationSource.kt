/*
 * Describes where a Lottie animation comes from, either a raw resource or a URL, and loads it into
 * a LottieAnimationView.
 */
package com.alberix.huilaidian.merchant.widget.refresh

import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView

data class LottieAnimationSource(
    @RawRes val rawRes:Int? = null,
    val url:String? = null
){
    fun isCanUse() = rawRes != null || url != null
}

fun LottieAnimationView.setAnimation(lottieAnimationSource: LottieAnimationSource) {
    // When both are set, the raw resource is applied first and the URL is applied after it.
    lottieAnimationSource.rawRes?.run {
        setAnimation(this)
    }
    lottieAnimationSource.url?.run {
        setAnimationFromUrl(this)
    }
}
