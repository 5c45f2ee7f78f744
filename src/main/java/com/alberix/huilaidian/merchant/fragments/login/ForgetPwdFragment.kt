/*
 * Password-reset screen: the user enters a phone number, loads an image captcha, types it to
 * request an SMS code, then submits a new password twice. Each step is checked locally in this
 * fragment before anything is sent to LoginViewModel. Results come back through LiveData observers
 * registered in onViewCreated and through onCodeError for server error codes. The SMS request
 * compares the typed captcha with viewModel.imgCode, so getImgVerifyCode must succeed first. One
 * shared text watcher keeps the commit button's enabled state in step with the input fields.
 */
package com.alberix.huilaidian.merchant.fragments.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ToggleButton
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.PhoneUtils
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.failCommonBlock
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMatchPasswordRule
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.timeDown
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.LoginViewModel
import kotlinx.android.synthetic.main.forget_pwd_fragment.*
import java.util.Locale

class ForgetPwdFragment : BaseFragment() {
    /**
     * Built from this fragment's own viewModelStore, so the fetched captcha and reset result live
     * as long as this screen's store.
     */
    private val viewModel: LoginViewModel by createViewModelLazy(LoginViewModel::class, { viewModelStore }, null)

    override fun layoutResId() = R.layout.forget_pwd_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.let {
            it.init {
                title = ""
            }
        }

        // Each toggle is bound to exactly one password field, so the two fields show or hide their
        // text independently.
        tb_new_eye.apply {
            setEyeListener(tb_new_eye, new_password)
        }
        tbEye.apply {
            setEyeListener(tbEye, confirm_password)
        }

        viewModel.imgBitmap.observe(viewLifecycleOwner, Observer {
            //更新图形验证码
            iv_verify?.setImageBitmap(it)
        })

        // Only a value of 1 counts as success; any other value is ignored here, since failures
        // arrive through onCodeError. Confirming the dialog pops back to the previous screen.
        viewModel.resetPwdResult.observe(viewLifecycleOwner, Observer {
            if (it == 1) {
                popConfirmDialog(dialogMessage = "密码已修改，请重新登录") {
                    findNavController().popBackStack()
                }
                trackEvent("forgetPwd") {
                    put("mobile", getAppUserInfoOrEmpty().mobileNo)
                }
            }

        })

        addListener()
    }

    /**
     * The two when blocks are independent: the first picks the dialog text and the second picks
     * the tracking event. Every error therefore shows one dialog and logs exactly one event. For
     * example, "-1002" shows the server message and logs forget_imgcode_fail.
     */
    override fun onCodeError(code: String, message: String) {
        when (code) {
            "300269" -> { //新密码与旧密码重复
                popConfirmDialog(dialogMessage = "不能和近期使用密码相同")
            }
            else -> {
                popConfirmDialog(dialogMessage = message)
            }
        }

        when (code) {
            "-1002" -> { //图形验证码验证失败
                trackEvent("forget_imgcode_fail", failCommonBlock(code, message))
            }
            "200004" -> { // 短信验证码验证失败
                trackEvent("forget_smscode_fail", failCommonBlock(code, message))
            }
            else -> trackEvent("forget_fail", failCommonBlock(code, message))
        }

    }
    private fun addListener() {
        iv_verify?.onClick {
            getImgVerifyCode()
        }
        tv_getVerifyCode?.onClick {
            getVerifyCode()
        }
        commit?.onClick {
            forgetPwd()
        }
        et_img_verification_code.addTextChangedListener(textWatcher)
        account.addTextChangedListener(textWatcher)
        verification_code.addTextChangedListener(textWatcher)
        new_password.addTextChangedListener(textWatcher)
        confirm_password.addTextChangedListener(textWatcher)
    }

    /**
     * The property is initialized while the fragment is constructed, before onViewCreated runs
     * addListener, so it is already set when attached to the fields.
     */
    private var textWatcher = textChangeWatcher { _ ->
        notifyCommitBtn()
    }

    private fun notifyCommitBtn() {
        // The image-code field has its watcher but is not part of this condition. Filling the four
        // fields shown enables the button even when the captcha field is empty.
        commit.isEnabled = !account.text.toString().isEmpty() && !verification_code.text.toString().isEmpty()
                && !new_password.text.toString().isEmpty() && !confirm_password.text.toString().isEmpty()
    }

    private fun setEyeListener(eye: ToggleButton, etPassword: EditText) {
        eye.setOnCheckedChangeListener { _, isChecked ->
            val selectionStart = etPassword.selectionStart
            val selectionEnd = etPassword.selectionEnd
            if (isChecked) {
//                设置EditText文本为可见的
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
//                设置密码为隐藏的
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etPassword.setSelection(selectionStart, selectionEnd)
        }
    }

    /**
     * 重置密码
     */
    private fun forgetPwd() {
        val mobile = account.text.toString().trim()
        val verifyCode = verification_code.text.toString().trim()
        val newPwd = new_password.text.toString().trim()
        val confirmPwd = confirm_password.text.toString().trim()
        // Checks run top to bottom and only the first failure is shown. The reset request is sent
        // only when every check passes.
        when {
            mobile.isEmpty() -> {
                popConfirmDialog(dialogMessage = "手机号不能为空")
            }
            !isMobile(mobile) -> {
                popConfirmDialog(dialogMessage = "手机号格式不正确")
            }
            verifyCode.isEmpty() -> {
                popConfirmDialog(dialogMessage = "手机验证码为空")
            }
            // The new password must satisfy the rule with bounds 8 and 20. It is trimmed first, so
            // surrounding spaces do not count toward the length.
            !newPwd.isMatchPasswordRule(8, 20) -> {
                popConfirmDialog(dialogMessage = getString(R.string.new_password_hint))
            }
            newPwd != confirmPwd -> {
                popConfirmDialog(dialogMessage = "确认密码与新密码不一致")
            }
            else -> {
                viewModel.resetPwdNew {
                    mobileNo = mobile
                    this.verifyCode = verifyCode
                    // The passwords are compared as plain text above, and only the
                    // SHA256Util-encoded value is sent.
                    password = SHA256Util.encode(newPwd)
                }

            }
        }

    }

    /**
     * Only the phone number is needed here; the bitmap arrives later through the imgBitmap
     * observer.
     */
    private fun getImgVerifyCode() {
        val mobile = account.text.toString().trim()
        when {
            mobile.isEmpty() -> {
                popConfirmDialog(dialogMessage = "手机号不能为空")
            }
            !PhoneUtils.isMobileNO(mobile) -> {
                popConfirmDialog(dialogMessage = "手机号错误或不存在")
            }
            else -> {
                viewModel.getImageVerifyCodeNew(mobile)
            }
        }

    }

    /**
     * 发送手机验证码
     */
    private fun getVerifyCode() {
        val mobile = account.text.toString().trim()
        val imgCode = et_img_verification_code.text.toString()
        when {
            mobile.isEmpty() -> {
                popConfirmDialog(dialogMessage = "手机号不能为空")
            }
            !PhoneUtils.isMobileNO(mobile) -> {
                popConfirmDialog(dialogMessage = "手机号错误或不存在")
            }
            imgCode.isEmpty() -> {
                popConfirmDialog(dialogMessage = "请输入图形码")
            }
            // The comparison ignores case, so "ab3d" matches a stored "AB3D". If no captcha has
            // been loaded, the stored value is null, never equals a non-empty input, and the user
            // sees "图形码错误".
            imgCode.toLowerCase(Locale.getDefault()) != viewModel.imgCode.value?.toLowerCase(Locale.getDefault()) -> {
                popConfirmDialog(dialogMessage = "图形码错误")
            }
            else -> {
                // Only the first emission is handled, and the countdown starts only when it
                // reports success.
                viewModel.getSmsCode(SmsCodeType.FORGOT_PASSWORD, mobile).onceFirstObserve(
                    viewLifecycleOwner
                ) {
                    if (it) {
                        timeDown()

                    }
                }
            }
        }
    }

    /**
     * Defaults to 60. The tick callback shows the remaining count and disables the button once.
     * The finish callback restores the label and re-enables the button. The null-safe calls
     * tolerate the view being gone when a callback fires.
     */
    private fun timeDown(count: Int = 60) {
        timeDown(count, {
            tv_getVerifyCode?.text = "已发送($it)"
            if (tv_getVerifyCode?.isEnabled == true) {
                tv_getVerifyCode?.isEnabled = false
            }
        }, {
            tv_getVerifyCode?.text = "重新获取"
            tv_getVerifyCode?.isEnabled = true
        })
    }

}
