/*
 * Takes an SMS code and the login password and uses them to cancel the account. Both inputs share
 * one watcher, which enables the cancel button only when neither is empty. The code button asks
 * the view model for a CANCEL_REGISTER code and starts its countdown only after a successful send.
 * Tapping cancel hashes the password and passes both values to the view model. Its success and
 * failure LiveData then lead either to a return-to-login dialog or to an error message.
 */
package com.alberix.huilaidian.merchant.fragments.cancelregistration

import android.os.Bundle
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.viewmodels.InputSmsAndPwdViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode
import net.welvenia.android.uikit.toast

/**
 * 输入短信验证码，密码
 */
class InputSmsAndPwdFragment : BaseFragment() {

    /**
     * Scoped to this fragment's own viewModelStore, so the cancellation state lasts as long as the
     * fragment rather than the activity.
     */
    private val viewModel by createViewModelLazy(InputSmsAndPwdViewModel::class, { viewModelStore }, null)

    //监听注销密码，验证码输入框变化，更新注销按钮的状态
    private var textWatcher = textChangeWatcher { _ ->
        notifyCommitBtn()
    }

    /**
     * 更新注销按钮的状态
     */
    private fun notifyCommitBtn() {
        // Both fields must hold text: for example, code "1234" with an empty password leaves the
        // button disabled until a password character is typed.
        requireView().findViewById<UIKitCommonButton>(R.id.cancelRegistration).isEnabled =
            requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).text.toString().isNotEmpty() &&
                    requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemLoginPwd).text.toString().isNotEmpty()
    }

    /**
     * 显示注销成功
     */
    private fun showSuccessDialog() {
        // Confirming leaves through checkOutToLogin, because after cancellation the user has to go
        // back to the login screen.
        popConfirmDialog(dialogMessage = "注销成功", confirmText = "回到登录页") {
            checkOutToLogin()
        }
    }

    /**
     * 发起注销账号
     */
    private fun unRegister() {
        val smsCode = requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).text.toString()
        // Only the SHA-256 digest of the password is sent, while the SMS code goes as typed; the
        // fields need no emptiness check here because the button is enabled only when both hold
        // text.
        val password = SHA256Util.encode(requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemLoginPwd).text.toString())
        viewModel.cancelRegistration(smsCode, password)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "注销账号"
        }

        //注销手机号：获取当前手机号
        getAppUserInfoOrEmpty().mobileNo.let {
            requireView().findViewById<UIKitFormItemText>(R.id.itemPhone).setText(it)
        }

        //监听注销密码，验证码输入框变化，更新注销按钮的状态
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).addTextChangedListener(textWatcher)

        //获取短信验证码
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).initVerifyCodeButton(autoTimeDown = false) {
            viewModel.getSmsCode(SmsCodeType.CANCEL_REGISTER).onceFirstObserve(viewLifecycleOwner) { result ->
                if (result) {
                    //发送验证码成功，执行验证码倒计时
                    it.timeDown()
                }
            }
        }

        //设置注销密码输入框的信息
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.itemLoginPwd).let {
            // The allowed characters come from the merchant_no_digits resource, and the input type
            // and transformation mask the password; sharing the watcher means edits in either
            // field re-check the button.
            it.setDigits(getString(R.string.merchant_no_digits))
            it.setInputType(TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD)
            it.setTransformationMethod(PasswordTransformationMethod.getInstance())
            it.addTextChangedListener(textWatcher)
        }

        requireView().findViewById<UIKitCommonButton>(R.id.cancelRegistration).onClick {
            //确认注销账号
            unRegister()
        }

        //监听注销账号的结果
        viewModel.cancelSuccess.observe(viewLifecycleOwner) {
            // A false value does nothing here; errors are shown from cancelFailMsg below.
            if (it) {
                //注销账号成功
                showSuccessDialog()
            }
        }

        viewModel.cancelFailMsg.observe(viewLifecycleOwner){
            // The code in first picks the display: the three listed codes get a short toast of the
            // message in second, and any other code opens a confirm dialog, so "200017" toasts
            // while "500000" opens a dialog.
            when(it.first){
                "200004","200017","300233"-> toast(it.second)
                else-> popConfirmDialog(dialogMessage = it.second)
            }

        }

    }

    override fun layoutResId(): Int = R.layout.fragment_input_sms_and_pwd
}
