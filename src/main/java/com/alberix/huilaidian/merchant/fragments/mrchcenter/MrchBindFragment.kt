/*
 * Merchant binding form: edits in four text fields are written into one MerchantBindReqParam held
 * in mParamsLiveData through updateParams. An observer on that LiveData enables the submit button
 * only while all four values are non-empty. Tapping submit sends the current params to
 * viewModel.mercBind, and each bindResult pair opens a confirm dialog. Confirming that dialog sets
 * the shared mrchInfoListRefresh flag and pops back. The verify-code button checks the phone
 * number first, then requests an SMS code and starts its countdown only when that request emits
 * true.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantBindReqParam
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.MrchBindViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode

class MrchBindFragment:BaseFragment() {
    private val viewModel: MrchBindViewModel by fragmentViewModels()
    /**
     * Scoped to main_graph, so this instance is shared with other destinations in that graph;
     * setting mrchInfoListRefresh here is how they learn to reload.
     */
    private val mainViewModel: MainViewModel by navGraphViewModels(R.id.main_graph)
    /**
     * Stays null until the first text change, because updateParams is the only writer.
     */
    private val mParamsLiveData: MutableLiveData<MerchantBindReqParam> by lazy {
        MutableLiveData<MerchantBindReqParam>()
    }

    /**
     * Mutates the existing object in place, then reassigns it, because the reassignment is what
     * notifies observers. For example, typing "1" in the merchant field sets mercNo to "1", and
     * the observer at 124 then recomputes whether submit is enabled.
     */
    private fun updateParams(updateFun: (MerchantBindReqParam) -> Unit) {
        val cur = mParamsLiveData.value ?: MerchantBindReqParam()
        updateFun(cur)
        mParamsLiveData.value = cur
    }

    override fun layoutResId(): Int = R.layout.mrch_bind_fragment

    override fun onStart() {
        super.onStart()
        // Logged on every onStart, so returning to this screen logs the view again.
        trackEvent("bindMerchantView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "商户绑定"
        }
        // Merchant-number input is limited to the characters in merchant_no_digits and uses a
        // number keyboard.
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.setDigits(requireContext().getString(R.string.merchant_no_digits))
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.addTextChangedListener(
            textChangeWatcher { editable ->
                updateParams { it.mercNo = editable?.toString() ?: "" }
            }
        )
        // Losing focus with empty text shows the required-field warning. Any other focus change
        // clears that warning and sets the left hint, which is never cleared afterwards.
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus&&requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.text.isNullOrEmpty()) {
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.setRightWarnText("橙宝商户通商户号：请填写橙宝商户通商户号")
            } else {
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.setRightWarnText("")
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemMrchNo)?.setLeftWarnText("商户号已通过短信发送至法人手机号")
            }
        }


        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.addTextChangedListener(
            textChangeWatcher { editable ->
                updateParams { it.mobile = editable?.toString() ?: "" }
            }
        )
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.setInputType(InputType.TYPE_CLASS_PHONE)
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus&&requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.text.isNullOrEmpty()) {
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.setRightWarnText("法人手机号：请填写法人手机号")
            } else {
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.setRightWarnText("")
            }
        }


        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.addTextChangedListener(
            textChangeWatcher { editable ->
                updateParams { it.idCardNo = editable?.toString() ?: "" }
            }
        )
        // The ID field accepts digits plus x and X.
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.setDigits("0123456789xX")
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus&&requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.text.isNullOrEmpty()) {
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.setRightWarnText("法人身份证号：请填写法人身份证号")
            } else {
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemCrpIDCardNo)?.setRightWarnText("")
            }
        }

        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode)?.setInputType(InputType.TYPE_CLASS_NUMBER)
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode)?.addTextChangedListener(
            textChangeWatcher { editable ->
                updateParams { it.verifyCode = editable?.toString() ?: "" }
            }
        )

        // The first lambda is a gate that returns whether the phone passes isMobile, and it shows
        // a warning when it does not. The last lambda receives the button and performs the SMS
        // request.
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).initVerifyCodeButton(
            {
                val phone = requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.text?.toString() ?: ""
                val mobile = isMobile(phone)
                if (!mobile) {
                    requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.setRightWarnText("请输入正确的手机号")
                }
                mobile
            },
            false,
            { btnVerify ->
                val phone = requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemPhoneNo)?.text?.toString() ?: ""
                // The countdown starts only on a true emission, so a failed request leaves the
                // button as it was.
                viewModel.getSmsCode(mobileNo = phone).observe(viewLifecycleOwner){
                    if (it) {
                        btnVerify.timeDown()
                    }
                }
            }
        )

        mParamsLiveData.observe(viewLifecycleOwner) {
            // Recomputed on every params update. For example, with merchant number, phone and ID
            // filled but verifyCode still "", the button stays disabled.
            requireView().findViewById<UIKitCommonButton>(R.id.btnSubmit)?.isEnabled = !it.mercNo.isNullOrEmpty()
                    && !it.mobile.isNullOrEmpty()
                    && !it.idCardNo.isNullOrEmpty()
                    && !it.verifyCode.isNullOrEmpty()
        }

        viewModel.bindResult.observe(viewLifecycleOwner) {
            val isSuccess = it.first
            // On success the fixed text is shown; on failure the message comes from the pair's
            // second element.
            val tips = if (isSuccess) "绑定成功" else it.second

            // The confirm action refreshes the merchant list and pops back whether or not the bind
            // succeeded.
            popConfirmDialog(
                dialogMessage = tips,
                onConfirmListener = {
                    mainViewModel.mrchInfoListRefresh.value = true
                    findNavController().popBackStack()
                }
            )

            if (isSuccess) {
                trackEvent("bindMerchantEvent") {
                    // The merchant id is read from the params current when the result arrives, and
                    // comeInDuration comes from BaseFragment.
                    put("merchant_id", mParamsLiveData.value?.mercNo)
                    put("duration", comeInDuration)
                }
            }
        }

        requireView().findViewById<UIKitCommonButton>(R.id.btnSubmit)?.onClick {
            // If no field has been edited yet, the value is null and the tap does nothing.
            mParamsLiveData.value?.let {
                viewModel.mercBind(
                    params = it
                )
            }
        }
    }
}
