/*
 * Runs the first step of changing the account phone number. It shows the current number, sends an
 * SMS code to that number, and checks the entered code before moving to the second step. Tapping
 * the code button calls getSmsCode, and the countdown starts only if the first emitted value is
 * true. The commit button is enabled only while the code field is non-empty. Commit calls
 * checkOldPhone, and navigation is driven by oldPhoneCheckResult rather than by the click. The
 * start time goes into a view model scoped to setting_graph so that later screens in that graph
 * share it.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.TADataShareViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserPhoneModifyViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode

class UserPhoneModify1Fragment:BaseFragment() {

    override fun layoutResId(): Int = R.layout.mrch_phone_modify_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title="更换手机号"
        }

        // The view model is scoped to the navigation graph, so this timestamp outlives the
        // fragment and other destinations in setting_graph can read it.
        mTaShareViewModel.sharedLong = System.currentTimeMillis()
        "modifyUserPhoneView".trackEvent()
        val phoneNo=getAppUserInfoOrEmpty().mobileNo
        view.findViewById<UIKitFormItemText>(R.id.itemOldPhone)?.setText(phoneNo)
        view.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode)?.apply {
            // autoTimeDown is false, so tapping does not start the countdown by itself. A failed
            // request leaves the button available to tap again.
            initVerifyCodeButton(autoTimeDown = false) { codeView ->
                viewModel.getSmsCode(phoneNo)
                    .onceFirstObserve(viewLifecycleOwner) {
                        if (it) {
                            codeView.timeDown()
                        }
                    }
            }
        }
        view.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode)?.setInputType(InputType.TYPE_CLASS_NUMBER)

        view.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode)?.addTextChangedListener(textChangeWatcher(afterChanged = {
            view.findViewById<UIKitCommonButton>(R.id.btnCommit)?.apply {
                // A null Editable becomes null and then false, and so does "". Any typed digit,
                // such as "1", enables the button.
                isEnabled=!it?.toString().isNullOrEmpty()
            }
        }))

        // Every value this LiveData emits triggers navigation to the second step.
        viewModel.oldPhoneCheckResult.observe(viewLifecycleOwner) {
            findNavController().navigate(R.id.action_userPhoneModify1Fragment_to_userPhoneModify2Fragment)
        }

        view.findViewById<UIKitCommonButton>(R.id.btnCommit)?.onClick {
            // A null field text is sent as "".
            viewModel.checkOldPhone(
              phoneNo,
              view.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode)?.text?.toString()
              ?: ""
            )
        }
    }

    /**
     * This view model is scoped to this fragment only, unlike mTaShareViewModel, which is shared
     * across setting_graph.
     */
    private val viewModel: UserPhoneModifyViewModel by fragmentViewModels()
    private val mTaShareViewModel: TADataShareViewModel by navGraphViewModels(R.id.setting_graph)
}
