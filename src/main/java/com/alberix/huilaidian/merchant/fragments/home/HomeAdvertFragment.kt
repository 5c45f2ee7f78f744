/*
 * Shows the home advert carousel: onCreate asks the view model for banner-mode ads at the home
 * position, and onViewCreated sets up the Banner and feeds each update of adsDetailList into it.
 */
package com.alberix.huilaidian.merchant.fragments.home

import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.initAdvertBanner
import com.alberix.huilaidian.merchant.viewmodels.HomeAdvertViewModel
import com.youth.banner.Banner

/*
* App首页广告
* */
class HomeAdvertFragment: BaseFragment() {
    private lateinit var homeAdvertViewModel: HomeAdvertViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched in onCreate so the request starts before the view exists; onViewCreated observes
        // this same instance.
        homeAdvertViewModel= cacheAdvViewModel()
        with(homeAdvertViewModel){ //获取首页广告列表
            showLoading = false
            loadingAllowIntercept = true
            getDetailList(
                AdsMode.BANNER,
                AdsPosition.HOME
            )
        }
    }

    override fun layoutResId(): Int {
        return R.layout.home_advert_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Banner is typed to AdsDetail to match the items passed to setDatas.
        val banner=view.findViewById<Banner<AdsDetail, *>>(R.id.ad_banner)
        //初始化广告轮播
        banner.initAdvertBanner(this@HomeAdvertFragment)

        //监听广告数据
        homeAdvertViewModel.adsDetailList.observe(viewLifecycleOwner,{
            // The banner gets the data first, even when it is null or empty.
            banner.setDatas(it)
            //为空隐藏广告区域
            if(it==null|| it.isEmpty()){
                // This view is looked up in the host activity, not in this fragment's layout; the
                // safe call does nothing if it is absent.
                requireActivity().findViewById<View>(R.id.lineAdvert)?.visibility = View.GONE
            }
        })
    }

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return null
    }
}
