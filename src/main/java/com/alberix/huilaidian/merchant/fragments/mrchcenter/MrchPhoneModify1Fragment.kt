/*
 * Runs the first step of changing a merchant's phone number: it shows the old phone, sends an SMS
 * code to it and checks the typed code through MrchPhoneModifyViewModel. Arguments come either as
 * mrchNo/oldPhone entries or as an "args" JSON string, which onCreate copies into those entries so
 * onViewCreated can read them with MrchPhoneModify1FragmentArgs. Each emitted check result
 * forwards the same argument Bundle to the second step. Whether "args" is present also decides
 * what back does.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MrchPhoneModifyViewModel
import kotlinx.android.synthetic.main.mrch_phone_modify_fragment.*
import org.json.JSONObject

class MrchPhoneModify1Fragment : BaseFragment() {
    private val viewModel by fragmentViewModels<MrchPhoneModifyViewModel>()

    override fun layoutResId(): Int = R.layout.mrch_phone_modify_fragment

    /**
     * Opened from the mini-program, back finishes the whole activity; on the app's own routes
     * (merchant settings) it returns to the page it came from.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit) = {
        if (requireArguments().containsKey("args")) requireActivity().finish() else findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "args" must be a JSON object with string fields mrchNo and oldPhone; getString throws
        // JSONException if either field is missing.
        // Native callers (merchant settings) pass MrchPhoneModify1FragmentArgs instead of the "args" JSON.
        val json = requireArguments().getString("args")?.let { JSONObject(it) } ?: return
        // This must run before onViewCreated, because fromBundle throws IllegalArgumentException
        // when these keys are absent.
        requireArguments().also {
            it.putString("mrchNo", json.getString("mrchNo"))
            it.putString("oldPhone", json.getString("oldPhone"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init { title = "更换手机号" }

        "modifyMerchantPhoneView".trackEvent()

        val oldPhone = MrchPhoneModify1FragmentArgs.fromBundle(requireArguments()).oldPhone
        itemOldPhone?.setText(oldPhone)
        // With autoTimeDown off, the countdown starts only after getSmsCode reports success, so a
        // failed request starts no countdown.
        itemVerifyCode?.initVerifyCodeButton(autoTimeDown = false) {
            viewModel.getSmsCode(oldPhone).onceFirstObserve(viewLifecycleOwner) { success ->
                if (success) {
                    it.timeDown()
                }
            }
        }
        itemVerifyCode?.setInputType(InputType.TYPE_CLASS_NUMBER)

        // Commit is enabled only while the code field holds text.
        itemVerifyCode?.addTextChangedListener(textChangeWatcher { editable ->
            btnCommit?.isEnabled = !editable.isNullOrEmpty()
        })

        // Any emitted value navigates, because its content is not inspected. Passing
        // requireArguments() hands mrchNo, oldPhone and any "args" to the second step.
        viewModel.oldPhoneCheckResult.observe(viewLifecycleOwner) {
            findNavController().navigate(
                R.id.action_modify1Fragment_to_phoneModify2Fragment,
                requireArguments()
            )
        }
        btnCommit?.onClick {
            // A null field text is sent as an empty string.
            viewModel.checkOldPhone(
                oldPhone,
                itemVerifyCode?.text?.toString() ?: ""
            )
        }

    }
}
