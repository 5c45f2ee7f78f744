/*
 * Shows real-name verification details. On view creation it sets the toolbar title, asks the
 * shared view model to load the info, and copies its realName and idCard LiveData into two text
 * views. The observers use viewLifecycleOwner, so updates stop once the view is destroyed.
 */
package com.alberix.huilaidian.merchant.fragments.nameverified

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.RealNameVerifiedViewModel

class VerifiedHomeFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so other fragments in that activity share this instance and its
     * loaded values.
     */
    private val viewModel: RealNameVerifiedViewModel by activityViewModels()

    override fun layoutResId(): Int {
        return R.layout.fragment_verified_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "实名认证"
        }

        viewModel.requestRealNameVerifiedInfo()

        viewModel.realName.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.real_name).text = it
        }

        viewModel.idCard.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.ID_card).text = it
        }

    }

}
