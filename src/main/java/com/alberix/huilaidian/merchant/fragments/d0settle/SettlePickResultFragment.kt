/*
 * Shows the outcome of a settlement cash withdrawal. It reads the SettleCashBody passed through
 * SettlePickResultFragmentArgs, fills in the amount and arrival-time fields, and loads a banner of
 * checkout-result ads from HomeAdvertViewModel. The system back action and the toolbar's "完成"
 * button both go through onBack. Leaving the screen therefore takes the same path from either
 * control, whether the page was opened from the uni mini-program or from the app's own navigation.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.initAdvertBanner
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.HomeAdvertViewModel
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.youth.banner.Banner
import java.text.SimpleDateFormat

class SettlePickResultFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.settle_pick_result_fragment

    private val homeAdvertViewModel by fragmentViewModels<HomeAdvertViewModel>()

    /**
     * Opened from the mini-program, notifies the uni SDK (if present) and finishes the whole
     * activity; on the app's own routes the flow returns to the page that opened the withdrawal.
     */
    fun onBack(){
        if (!isOpenedFromUni()) {
            findNavController().popBackStack(R.id.navigationSettlePick, true)
            return
        }
        runOnApp().uniAppSdk?.uniBackSuccess()
        requireActivity().finish()
    }

    /**
     * Sends the system back press into onBack instead of a plain pop, so back behaves exactly like
     * the "完成" button.
     */
    override fun onBackPressed(): (OnBackPressedCallback) -> Unit {
        return {
            onBack()
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation icon is removed, which leaves the right-hand "完成" action as the toolbar's
        // only exit.
        toolbar?.init(false) {
            title = "交易提现"
            navigationIcon = null
            rightActionText = "完成"
            rightActionListener = {
                onBack()
            }
        }

        // fromBundle throws if resultBody is missing or null, so this screen must be reached with
        // that argument set.
        val args = SettlePickResultFragmentArgs.fromBundle(requireArguments()).resultBody

        requireView().findViewById<TextView>(R.id.tvCashAmt)?.let {
            it.text = (args.settleAmt.yuan2formatYuan() + "元")
        }

        requireView().findViewById<TextView>(R.id.tvReceiveAmt)?.let {
            it.text = (args.realAmt.yuan2formatYuan() + "元")
        }

        requireView().findViewById<TextView>(R.id.tvChargeAmt)?.let {
            it.text = (args.charAmt.yuan2formatYuan() + "元")
        }

        // Converts the compact yyyyMMddHHmmss arrival time into yyyy-MM-dd HH:mm:ss. Both
        // formatters use the default locale, which is what the SuppressLint on this method
        // silences.
        val inputFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        requireView().findViewById<TextView>(R.id.tvReceiveTime).let {
            var time = ""
            // Any parse or format failure is swallowed, and the arrival-time field is left blank
            // instead of the screen crashing.
            try{
                time = outputFormat.format(inputFormat.parse(args.arriveTime))
            }catch (e: Exception){}
            it.text = time
        }

        // The banner is set up before the ad list is observed, so setDatas always fills an already
        // configured banner.
        val bannerAdvert = view.findViewById<Banner<AdsDetail,*>>(R.id.ad_banner)
        bannerAdvert.initAdvertBanner(this)

        // Observed with viewLifecycleOwner so updates stop once the view is destroyed. Each
        // emitted list replaces the banner's data.
        homeAdvertViewModel.getDetailList(AdsMode.BANNER,
            AdsPosition.CHECKOUT_RESULT_PAGE).observe(viewLifecycleOwner){
            bannerAdvert.setDatas(it)
        }
    }

}
