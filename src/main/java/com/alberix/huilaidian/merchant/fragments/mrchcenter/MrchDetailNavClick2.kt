/*
 * Click handler that behaves the same as MrchDetailNavClick. It navigates to the merchant detail
 * screen with the fragment's mMrchInfo, read when clicked, and the status body captured at
 * construction.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody

class MrchDetailNavClick2(private val fragment: MrchPageFragment,private val mrchStatus: MrchStatusBody):(View)->Unit{
    override fun invoke(view: View) {
        //跳转商户详情
        fragment.findNavController().navigate(
            R.id.action_to_mrchDetailFragment,
            MrchDetailFragmentArgs(fragment.mMrchInfo,mrchStatus).toBundle()
        )
    }

}
