/*
 * Shows the used subsidy amount and links to the subsidy limit list. The view model is fetched in
 * onCreate, so it already exists when onViewCreated subscribes to homeSubsidy. Each emission
 * rewrites the amount text. Tapping the subsidy frame navigates to the list screen.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.yuan2wan
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel

class HomeSubsidyFragment : BaseFragment() {

    private lateinit var viewModel: MainViewModel

    /**
     * Back always goes to the home screen instead of popping this fragment.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit) = {
        launchHome()
    }

    override fun layoutResId(): Int = R.layout.fragment_home_subsidy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched once per fragment instance, not once per view, so it is the same object on every
        // view recreation.
        viewModel = cacheMainViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.homeSubsidy.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvUsedAmt)?.apply {
                // Reads the LiveData's current value rather than the emitted value. A null value
                // is shown as yuan2wan applied to "0".
                text = yuan2wan(viewModel.homeSubsidy.value ?: "0")
            }
        })

        // Navigates by action id, so the nav graph must define
        // action_to_subsidiesLimitListFragment from this destination.
        requireView().findViewById<FrameLayout>(R.id.frSubsidyNav)?.onClick {
            findNavController().navigate(R.id.action_to_subsidiesLimitListFragment)
        }
    }

    override fun useStatusBarUtil(): Boolean = false
}
