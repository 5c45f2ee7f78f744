/*
 * Opens account cancellation: it titles the toolbar and, when the apply button is tapped, moves
 * through a navigation action to the screen where the SMS code and password are entered.
 */
package com.alberix.huilaidian.merchant.fragments.cancelregistration

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import net.welvenia.android.uikit.button.UIKitCommonButton

/**
 * 注销
 */
class CancelRegistrationMainFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "注销账号"
        }
        // Navigates by the raw action id instead of through
        // CancelRegistrationMainFragmentDirections; both name the same action.
        requireView().findViewById<UIKitCommonButton>(R.id.apply_cancel).onClick {
            findNavController().navigate(R.id.action_to_inputSmsAndPwdFragment)
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_cancel_registration_main
}
