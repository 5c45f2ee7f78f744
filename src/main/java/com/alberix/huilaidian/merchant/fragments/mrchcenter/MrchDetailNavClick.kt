/*
 * Click handler that opens the merchant detail screen. It passes the status body fixed at
 * construction and mMrchInfo as read at click time, so later MrchInfoObserver updates are
 * included.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody

class MrchDetailNavClick(private val fragment: MrchPageFragment,private val mrchStatus: MrchStatusBody):(View)->Unit{
    override fun invoke(view: View) {
        fragment.findNavController().navigate(
            R.id.action_to_mrchDetailFragment,
            MrchDetailFragmentArgs(fragment.mMrchInfo,mrchStatus).toBundle()
        )
    }
}
