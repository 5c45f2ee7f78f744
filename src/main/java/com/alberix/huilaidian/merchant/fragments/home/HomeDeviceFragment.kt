/*
 * Shows the home device summary and opens the equipment list mini program on tap. The text follows
 * MainViewModel's homeDevice LiveData, which is observed for the view's lifecycle, and the back
 * press returns to home.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel

class HomeDeviceFragment : BaseFragment() {

    private lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same view model instance is observed later in onViewCreated.
        viewModel = cacheMainViewModel()
    }

    override fun layoutResId(): Int = R.layout.fragment_home_my_device

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.homeDevice.observe(viewLifecycleOwner) {
            // Reads the value from the view model, not from the observer argument; the safe call
            // skips the update if tvHomeDevice is absent.
            this@HomeDeviceFragment.view!!.findViewById<TextView>(R.id.tvHomeDevice)?.text = viewModel.homeDevice.value
        }

        this@HomeDeviceFragment.view!!.findViewById<FrameLayout>(R.id.frDeviceNav)?.onClick {
            UniUrl.EquipmentList().startUniMP()
        }
    }

    override fun useStatusBarUtil(): Boolean = false

    /**
     * Unlike the other two home fragments here, this one supplies a back handler, which calls
     * launchHome with this fragment.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = { launchHome(this@HomeDeviceFragment) }
}
