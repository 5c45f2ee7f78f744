/*
 * Shows a floating prompt on the home screen. Tapping the close icon hides this fragment's whole
 * view and then calls onCloseClickedListener with the tapped view. Tapping the link navigates to
 * the merchant graph with a HOME origin argument. The back button calls launchHome.
 */
package com.alberix.huilaidian.merchant.fragments.home

import com.alberix.huilaidian.merchant.fragments.main.WxAuthOrigin
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.main.MainMrchFragmentArgs
import com.alberix.huilaidian.merchant.utils.launchHome

/**
 * Module 授权中心传播信息悬浮框
 */
class HomeWxAuthFloatFragment : BaseFragment() {

    /**
     * Defaults to a no-op, so closing the prompt works even if the host never sets this listener.
     */
    var onCloseClickedListener: (v:View) -> Unit = {}

    override fun layoutResId(): Int {
        return R.layout.home_wxauth_float_fragment
    }

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? {
        return {
            launchHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is hidden before the listener runs, so the listener already sees it as GONE.
        requireView().findViewById<ImageView>(R.id.ivClose)?.onClick {
            requireView().visibility=View.GONE
            onCloseClickedListener(it)
        }
        requireView().findViewById<TextView>(R.id.tvToWxAuth)?.onClick {
            // Passes WxAuthOrigin.HOME in the arguments bundle of the merchant destination.
            findNavController().navigate(R.id.action_home_mrch_graph, MainMrchFragmentArgs(
                wxAuthOrigin = WxAuthOrigin.HOME).toBundle())
        }
    }
}
