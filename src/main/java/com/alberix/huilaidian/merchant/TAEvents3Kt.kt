/*
 * Sends a "click" tracking event tagged event_type "ads" for either ad type, mapping each type's
 * own id, title and type fields onto shared id, name and type keys.
 */
package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.alberix.huilaidian.merchant.entities.AppOpenAds
import com.alberix.huilaidian.merchant.utils.trackEvent

fun AdsDetail.trackAdDetailClick() {
    trackEvent("click") {
        put("event_type", "ads")
        put("id", adsId)
        put("name", adsTitle)
        put("type", adsType)
    }
}


fun AppOpenAds.trackAppOpenAdsClick() {
    trackEvent("click") {
        put("event_type", "ads")
        put("id", advertId)
        put("name", advertTitle)
        put("type", advertType)
    }
}
