package com.alberix.huilaidian.merchant.utils

import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Banner pages of adverts: a local drawable (fittingLocalImg) when set, else the advert image URL.
 */
class AdAdapter(detailList: List<AdsDetail>) : BannerImageAdapter<AdsDetail>(detailList) {
    override fun onBindView(holder: BannerImageHolder, data: AdsDetail, position: Int, size: Int) {
        val local = data.fittingLocalImg
        if (local != null) {
            holder.imageView.setImageResource(local)
        } else {
            holder.imageView.glideLoad(holder.imageView.context, data.adsImgUrl ?: "")
        }
    }
}
