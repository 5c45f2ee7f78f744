/*
 * Lists the privacy options and sends each tapped row to its own destination through the
 * fragment's NavController. Operators have the cancel-registration row hidden, so only other users
 * can reach that destination from here.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.init
import net.welvenia.android.uikit.form.UIKitFormItemText

class PrivacyManagerFragment : BaseFragment() {
    override fun layoutResId(): Int {
        return R.layout.fragment_privacy_manager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the toolbar title only when the base class supplies a toolbar.
        toolbar?.init {
            title = "隐私管理"
        }
        //系统授权管理
        requireView().findViewById<UIKitFormItemText>(R.id.item_system_auth).onClick {
            // Navigates by raw action id, the same ids that PrivacyManagerFragmentDirections
            // wraps.
            findNavController().navigate(R.id.privacy_manager_to_system_auth)
        }

        //个人信息授权管理
        requireView().findViewById<UIKitFormItemText>(R.id.item_person_info_auth).onClick {
            findNavController().navigate(R.id.privacy_manager_to_person_info_auth)
        }
        //操作员不显示注销按钮
        if(getAppUserInfoOrEmpty().isOperator()) {
            requireView().findViewById<LinearLayout>(R.id.item_cancel_registration).visibility=View.GONE
        }

        //特店注销
        requireView().findViewById<UIKitFormItemText>(R.id.item_cancel_registration).onClick {
            findNavController().navigate(R.id.privacy_manager_to_cancel_registration)
        }
    }
}
