/*
 * Runs the second step of changing a merchant's phone number. It reads the old phone and merchant
 * number from the navigation arguments, requests an SMS code for the new number and submits the
 * change. Input checks gate both the code request and the commit button, and the view model
 * reports back through LiveData observers. A modify result closes the flow, each modify event is
 * tracked, and error 1802 goes through a confirm dialog that posts a result so the same closing
 * path runs.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MrchPhoneModifyViewModel
import kotlinx.android.synthetic.main.mrch_phone_modify2_fragment.*

class MrchPhoneModify2Fragment : BaseFragment() {
    private val viewModel: MrchPhoneModifyViewModel by createViewModelLazy(
        MrchPhoneModifyViewModel::class,
        { this.viewModelStore },
        null
    )

    private var mOldPhone: String? = null
    private var mMrchNo: String? = null

    override fun layoutResId(): Int = R.layout.mrch_phone_modify2_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "更换手机号"
        }

        // The arguments are parsed with the first step's Args class, so this screen depends on the
        // keys oldPhone and mrchNo being present.
        val args = MrchPhoneModify1FragmentArgs.fromBundle(requireArguments())

        mOldPhone = args.oldPhone
        mMrchNo = args.mrchNo

        // The countdown does not start on its own; it starts only when getSmsCode reports success,
        // so a failed request leaves the button usable.
        itemVerifyCode?.initVerifyCodeButton(autoTimeDown = false) {
            val newPhone = itemNewPhone?.text?.toString().orEmpty()

            // The same-number check runs before the format check, so a valid number equal to the
            // old one is refused without any request.
            if (mOldPhone == newPhone) {
                itemNewPhone?.setRightWarnText("新手机号不能与原手机号相同")
            } else if (isMobile(newPhone)) {
                viewModel.getSmsCode(newPhone).onceFirstObserve(viewLifecycleOwner) { result ->
                    if (result) {
                        it.timeDown()
                    }
                }
            } else {
                itemNewPhone?.setRightWarnText("请输入正确的手机号")
            }
        }

        itemVerifyCode?.setInputType(InputType.TYPE_CLASS_NUMBER)

        // The commit button is enabled only while both fields are non-empty. Each watcher reads
        // its own new text and the other field's current text, so editing either field
        // re-evaluates the pair.
        itemVerifyCode?.addTextChangedListener(
            textChangeWatcher { it ->
                btnCommit?.isEnabled = (it?.toString()?.isNotEmpty() == true && itemNewPhone?.text?.isNotEmpty() == true)
            }
        )
        itemNewPhone?.setInputType(InputType.TYPE_CLASS_PHONE)
        itemNewPhone?.addTextChangedListener(
            textChangeWatcher { it ->
                btnCommit?.isEnabled = (it?.toString()?.isNotEmpty() == true && itemVerifyCode?.text?.isNotEmpty() == true)
            }
        )

        // The value is ignored, so both a real result and the false posted after error 1802 notify
        // the uni SDK and close the activity (on the app's own routes, the phone pages).
        viewModel.mrchPhoneModifyResult.observe(viewLifecycleOwner, Observer {
            runOnApp().uniAppSdk?.uniBackSuccess()
            // If the arguments hold an "args" key, the whole activity finishes; otherwise the back
            // stack is popped up to and including the first phone page.
            if (requireArguments().containsKey("args")) requireActivity().finish() else findNavController().popBackStack(R.id.mrchPhoneModify1Fragment, true)
        })

        viewModel.mrchPhoneModifyEvent.observe(viewLifecycleOwner, Observer {
            trackEvent("modifyMerchantPhoneEvent") {
                put("action_result", if (it.first) "修改成功" else "修改失败")
                put("fail_reason", it.second)
            }
        })

        btnCommit?.onClick {
            val newPhone = itemNewPhone?.text?.toString().orEmpty()
            val verifyCode = itemVerifyCode?.text?.toString().orEmpty()

            // A null merchant number is sent as an empty string, and the fields are not
            // re-validated beyond the button's enabled state.
            viewModel.modifyMrchPhone(mMrchNo.orEmpty(), newPhone, verifyCode)
        }
    }

    override fun onCodeError(code: String, message: String) {
        if (code == "1802") {
            // Posting a result lets the result observer close the page
            popConfirmDialog(dialogMessage = message) {
                viewModel.mrchPhoneModifyResult.value = false
            }
        } else {
            popConfirmDialog(dialogMessage = message)
        }
    }
}
