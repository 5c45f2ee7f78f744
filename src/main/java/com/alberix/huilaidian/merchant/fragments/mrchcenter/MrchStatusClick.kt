/*
 * Click handler for the merchant status entry that branches on mrchStatus. "4" tracks the
 * complete-entry event and opens the modify screen titled 完善商户信息. "5" does nothing. Every other
 * value, including null, tracks the modify-entry event and opens the merchant detail screen with
 * the current mMrchInfo.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import com.alberix.huilaidian.merchant.utils.trackEvent

class MrchStatusClick(private val mrchStatus: MrchStatusBody,private val fragment:MrchPageFragment):(View)->Unit{
    override fun invoke(v: View) {
        when (mrchStatus.mrchStatus) {
            "4" -> {
                //跳转商户修改进件界面
                val args = MrchModifyFragmentArgs(
                    "完善商户信息",
                    fragment.mMrchInfo.mercNo?:""
                )
                // mercNo falls back to an empty string when null, so the argument is never null.
                val bundle = args.toBundle()
                //点击跳转完成行为统计
                trackEvent("merchantCenterClick",CompleteEntryTracker)
                // The event is tracked before navigating, so it is recorded even if navigation
                // then fails.
                fragment.findNavController()
                    .navigate(R.id.action_global_mrchModifyFragment, bundle)
            }
            "5" -> {
                // 此状态下点击不做处理
            }
            else -> {
                trackEvent("merchantCenterClick",ModifyEntryTracker)
                fragment.findNavController().navigate(
                    R.id.action_to_mrchDetailFragment,
                    MrchDetailFragmentArgs(fragment.mMrchInfo,mrchStatus).toBundle()
                )
            }
        }
    }

}
