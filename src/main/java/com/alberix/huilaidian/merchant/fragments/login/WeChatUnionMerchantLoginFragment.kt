/*
 * Binds a WeChat account to a merchant by phone number and SMS code. A tap on the request button
 * checks the phone number and asks the view model for a code. A successful send starts a 60-step
 * countdown on that button. The bind button is enabled only while both inputs have text and the
 * protocol flag is true. Two text watchers and one observer keep that state current. The bind call
 * goes to a view model scoped to the login graph, and success pops this screen off the back stack.
 */
package com.alberix.huilaidian.merchant.fragments.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.PhoneUtils
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.timeDown
import com.alberix.huilaidian.merchant.viewmodels.WeChatRelateViewModel
import com.alberix.huilaidian.merchant.viewmodels.WeChatUnionLoginFragmentViewModel
import kotlinx.android.synthetic.main.fragment_we_chat_union_merchant_login.*

class WeChatUnionMerchantLoginFragment(viewModelStoreOwner: ViewModelStoreOwner? = null) : BaseFragment() {

    override fun layoutResId() = R.layout.fragment_we_chat_union_merchant_login

    override fun useStatusBarUtil() = false

    // Scoped to the store of the owner passed to the constructor, not to this fragment, so its
    // state follows that owner's lifetime. A null factory means the default one is used. When the
    // system makes the fragment again it has no owner, and takes the page that holds it.
    private val viewModel: WeChatUnionLoginFragmentViewModel by createViewModelLazy(
        WeChatUnionLoginFragmentViewModel::class,
        { (viewModelStoreOwner ?: requireParentFragment()).viewModelStore },
        null
    )

    // Shared with the other login screens through the login navigation graph's back stack entry
    private val weChatRelateViewModel: WeChatRelateViewModel by lazy {
        // The outer lazy delays the graph lookup until the view model is first read, which happens
        // after the view exists. The store and factory lambdas read backStackEntry.value, so the
        // lookup runs at that point. Navigation throws if login_graph is not on the back stack.
        findNavController().getBackStackEntry(R.id.login_graph)
    }.let { backStackEntry ->
        createViewModelLazy(
            WeChatRelateViewModel::class,
            { backStackEntry.value.viewModelStore },
            { backStackEntry.value.defaultViewModelProviderFactory }
        )
    }

    private fun getVerifyCode() {
        val phone = input_phone.text.toString().trim()

        // The empty check runs before the format check, so a blank field gets its own message
        // instead of the format error.
        if (phone.isEmpty()) {
            popConfirmDialog(dialogMessage = "手机号不能为空")
            return
        }
        if (!PhoneUtils.isMobileNO(phone)) {
            popConfirmDialog(dialogMessage = "手机号格式不正确")
            return
        }

        viewModel.getSmsCode(phone, SmsCodeType.WE_CHAT_BIND).onceFirstObserve(
            viewLifecycleOwner
        ) {
            // Only a true result starts the countdown. On false the button keeps its text and
            // stays enabled.
            if (it)
                timeDown(60, {
                    // Each tick shows the remaining count and keeps the button disabled, so no
                    // second request can start mid-countdown.
                    request_verify_code.text = "已发送($it)"
                    request_verify_code.isEnabled = false
                }, {
                    // Once the countdown ends, the button is enabled again for a new request.
                    request_verify_code.text = "重新获取"
                    request_verify_code.isEnabled = true
                })
        }

    }

    private fun notifyCommitBtn() {
        // The fields are not trimmed here, so text made only of spaces counts as filled. A null
        // protocol value counts as unchecked because of the == true test.
        merchant_bind_wx_account.isEnabled =
            input_phone.text.toString().isNotEmpty() && input_verify_code.text.toString().isNotEmpty() && viewModel.protocolIsCheck.value == true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LiveData passes its current value to a new observer, which sets the button's first state
        // and updates it whenever the protocol flag changes.
        viewModel.protocolIsCheck.observe(viewLifecycleOwner, Observer {
            notifyCommitBtn()
        })

        input_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Only afterTextChanged does work; it re-checks the bind button on each edit.
            override fun afterTextChanged(s: Editable?) {
                notifyCommitBtn()
            }

        })

        input_verify_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                notifyCommitBtn()
            }

        })

        request_verify_code.onClick {
            getVerifyCode()
        }
        merchant_bind_wx_account.onClick {

            val telephone = input_phone.text.toString().trim()
            val smsCode = input_verify_code.text.toString().trim()

            // The role is always sent as "1" (manager).
            weChatRelateViewModel.weChatBind(telephone, smsCode, role = "1")
                .onceFirstObserve(viewLifecycleOwner) {
                    // Only the first value of the pair is read. On false the fragment stays open
                    // so the user can try again.
                    if (it.first) {
                        findNavController().popBackStack()
                    }
                }
        }
    }
}
