/*
 * Click handler that opens the subsidies risk appeal flow for the page's merchant. It reads
 * mMrchInfo at click time and passes its mercNo, or an empty string if that is null, along with
 * mercName.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.subsidiesappeal.SubsidiesAppealFragmentArgs

class SubsidiesAppealNavClick(private val fragment:MrchPageFragment):(View)->Unit{

    override fun invoke(view: View) {
        fragment.findNavController().navigate(
            R.id.action_mainMrchFragment_to_subsidies_risk_appeal_graph,
            SubsidiesAppealFragmentArgs(fragment.mMrchInfo.mercNo?:"",fragment.mMrchInfo.mercName).toBundle()
        )
    }
}
