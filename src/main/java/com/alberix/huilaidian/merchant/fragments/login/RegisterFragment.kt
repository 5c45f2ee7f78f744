/*
 * Drives a phone-number registration screen whose state lives in a LoginViewModel shared across
 * the login navigation graph. The user asks for an image code, types it to request an SMS code,
 * then submits account, SMS code and a twice-typed password, and each step is validated locally
 * before the view model is called. Results come back through LiveData: the image bitmap feeds the
 * image view, and a changed userInfo value means registration finished, which is tracked and may
 * close the screen. Server failures arrive through onCodeError, which shows the message and logs
 * an event chosen by the code.
 */
package com.alberix.huilaidian.merchant.fragments.login

import android.os.Bundle
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.alberix.android.widget.edittext.ETextWithDelete
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.PhoneUtils
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMatchPasswordRule
import com.alberix.huilaidian.merchant.utils.failCommonBlock
import com.alberix.huilaidian.merchant.utils.nowDateTime
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.showAgreeDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.timeDown
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.viewmodels.LoginViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import java.util.Locale

class RegisterFragment : BaseFragment() {

    /**
     * Scoped to R.id.login_graph, so this instance is shared with the other fragments of that
     * graph, and its LiveData can already hold values when this screen opens.
     */
    private val viewModel by navGraphViewModels<LoginViewModel>(R.id.login_graph)

    /**
     * One watcher is shared by all five text fields, so typing in any of them re-evaluates the
     * register button.
     */
    private var textWatcher: TextWatcher = textChangeWatcher { _ ->
        notifyCommitBtn()
    }

    override fun layoutResId(): Int {
        return R.layout.register_fragment
    }

    /**
     * 注册
     */
    private fun doRegister() {
        // The checks run in a fixed order and each one returns after its dialog, so the user sees
        // only the first problem found.
        val account = requireView().findViewById<EditText>(R.id.account).text.toString().trim()
        val verifyCode =
            requireView().findViewById<EditText>(R.id.verification_code).text.toString().trim()
        val password =
            requireView().findViewById<EditText>(R.id.new_password).text.toString().trim()
        val confirmPassword =
            requireView().findViewById<EditText>(R.id.confirm_password).text.toString().trim()
        if (account.isEmpty()) {
            popConfirmDialog(dialogMessage = "手机号不能为空")
            return
        }
        if (!PhoneUtils.isMobileNO(account)) {
            popConfirmDialog(dialogMessage = "手机号格式不正确")
            return
        }
        if (verifyCode.isEmpty()) {
            popConfirmDialog(dialogMessage = "手机验证码为空")
            return
        }
        // The password must satisfy isMatchPasswordRule with the limits 8 and 20, and the hint
        // string is shown as the error text.
        if (!isMatchPasswordRule(password, 8, 20)) {
            popConfirmDialog(dialogMessage = getString(R.string.new_password_hint))
            return
        }
        if (password != confirmPassword) {
            popConfirmDialog(dialogMessage = "确认密码与新密码一致")
            return
        }
        if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
            popConfirmDialog(dialogMessage = "请先阅读${getString(R.string.user_agreement)}")
            return
        }
        // The account text is sent as both userName and mobileNo, and the password goes through
        // SHA256Util.encode rather than being sent as typed.
        viewModel.registerNew { userName = account; this.mobileNo = account; this.verifyCode = verifyCode; this.password = SHA256Util.encode(password) }
    }

    /**
     * 图形验证码
     */
    private fun getImgVerifyCode() {
        val account = requireView().findViewById<EditText>(R.id.account).text.toString().trim()
        if (account.isEmpty()) {
            popConfirmDialog(dialogMessage = "手机号不能为空")
            return
        }
        if (!PhoneUtils.isMobileNO(account)) {
            popConfirmDialog(dialogMessage = "手机号格式不正确")
            return
        }
        // Nothing is returned here; the picture reaches the screen through the imgBitmap observer
        // set up in onViewCreated.
        viewModel.getImageVerifyCodeNew(account)
    }

    /***
     * 获取手机验证码
     */
    private fun getVerifyCode() {
        val account = requireView().findViewById<EditText>(R.id.account).text.toString().trim()
        // This field is not trimmed, unlike the account, so stray spaces count toward the
        // comparison below.
        val imgCode = requireView().findViewById<EditText>(R.id.et_img_verification_code).text.toString()
        if (account.isEmpty()) {
            popConfirmDialog(dialogMessage = "手机号不能为空")
            return
        }
        if (!PhoneUtils.isMobileNO(account)) {
            popConfirmDialog(dialogMessage = "手机号格式不正确")
            return
        }
        if (imgCode.isEmpty()) {
            popConfirmDialog(dialogMessage = "请输入图形码")
            return
        }
        // The comparison ignores case, so typing "ab3d" matches a stored "AB3D". If the view model
        // holds no code yet, the right side is null and any input is rejected.
        if (imgCode.lowercase(Locale.getDefault()) != viewModel.imgCode.value?.lowercase(Locale.getDefault())) {
            popConfirmDialog(dialogMessage = "图形码错误")
            return
        }
        val event = viewModel.getSmsCode(SmsCodeType.REGISTER, account)
        // The countdown starts only when the observed result is true, so a failed SMS request
        // leaves the button ready for another try.
        event.onceFirstObserve(viewLifecycleOwner) {
            if (it) {
                timeDown()
            }
        }
    }

    private fun addListener() {
        requireView().findViewById<ImageView>(R.id.iv_verify)?.onClick {
            getImgVerifyCode()
        }

        // 获取手机验证码
        requireView().findViewById<TextView>(R.id.tv_getVerifyCode)?.onClick {
            getVerifyCode()
        }
        requireView().findViewById<UIKitCommonButton>(R.id.btnRegister)?.onClick {
            doRegister()
        }
        requireView().findViewById<TextView>(R.id.user_agreement)?.onClick {
            showAgreeDialog()
        }
        // The box is re-read on every click, so the enabled state follows each tick or untick.
        requireView().findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
            notifyCommitBtn()
        }
        requireView().findViewById<ETextWithDelete>(R.id.et_img_verification_code).addTextChangedListener(textWatcher)
        requireView().findViewById<ETextWithDelete>(R.id.account).addTextChangedListener(textWatcher)
        requireView().findViewById<ETextWithDelete>(R.id.verification_code).addTextChangedListener(textWatcher)
        requireView().findViewById<ETextWithDelete>(R.id.new_password).addTextChangedListener(textWatcher)
        requireView().findViewById<ETextWithDelete>(R.id.confirm_password).addTextChangedListener(textWatcher)
    }

    /**
     *  控制提交按钮的可用性
     */
    private fun notifyCommitBtn() {
        val btnRegister = requireView().findViewById<Button>(R.id.btnRegister)
        // This check uses untrimmed text, so an account of "  " enables the button, but doRegister
        // trims it to empty and shows the empty-number dialog.
        btnRegister.isEnabled =
            requireView().findViewById<EditText>(R.id.account).text.toString().isNotEmpty()
                    && requireView().findViewById<EditText>(R.id.verification_code).text.toString().isNotEmpty()
                    && requireView().findViewById<EditText>(R.id.new_password).text.toString().isNotEmpty()
                    && requireView().findViewById<EditText>(R.id.confirm_password).text.toString().isNotEmpty()
                    && requireView().findViewById<EditText>(R.id.et_img_verification_code).text.toString()
                .isNotEmpty()
                    && requireView().findViewById<CheckBox>(R.id.checkBox).isChecked
    }

    private fun setEyeListener(eye: ToggleButton, etPassword: EditText) {
        eye.setOnCheckedChangeListener { _, isChecked ->
            val selectionStart = etPassword.selectionStart
            val selectionEnd = etPassword.selectionEnd
            if (isChecked) {
                // 显示密码
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                // 隐藏密码
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etPassword.setSelection(selectionStart, selectionEnd)
        }
    }

    /**
     * 验证码发送60s倒计时
     */
    private fun timeDown(timerText: Int = 60) {
        // With the named listeners this resolves to the imported utility timeDown, not to this
        // method. Each tick writes the remaining count and disables the button if it is still
        // enabled, and the finish callback restores the text and re-enables it.
        timeDown(timerText,
            processListener = {
                requireView().findViewById<TextView>(R.id.tv_getVerifyCode)?.text = "已发送($it)"
                if (requireView().findViewById<TextView>(R.id.tv_getVerifyCode)?.isEnabled == true) {
                    requireView().findViewById<TextView>(R.id.tv_getVerifyCode)?.isEnabled = false
                }
            },
            finishedListener = {
                requireView().findViewById<TextView>(R.id.tv_getVerifyCode)?.text = "重新获取"
                requireView().findViewById<TextView>(R.id.tv_getVerifyCode)?.isEnabled = true
            }
        )
    }

    /**
     * Back is intercepted with a two-button dialog. Only the cancel listener pops the back stack,
     * and the confirm button has no listener attached here.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? = {
        popConfirmAndCancelDialog(dialogTitle = "温馨提示", dialogMessage = "是否放弃注册？",
            cancelText = "放弃",
            onCancelListener = {
                findNavController().popBackStack()
            }, confirmText = "继续注册")
    }

    /**
     * The server message is always shown first. The code then picks the event name: "-1002" is
     * logged as an image-code failure, "200004" as an SMS-code failure, and anything else as a
     * general register failure.
     */
    override fun onCodeError(code: String, message: String) {
        popConfirmDialog(dialogMessage = message)
        when (code) {
            "-1002" -> {
                trackEvent("register_imgcode_fail", failCommonBlock(code, message))
            }

            "200004" -> {
                trackEvent("register_smscode_fail", failCommonBlock(code, message))
            }

            else -> {
                trackEvent("register_fail", failCommonBlock(code, message))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set blank.
        toolbar?.init {
            title = ""
        }
        // 设置密码可见开关监听
        setEyeListener(view.findViewById(R.id.tb_new_eye), view.findViewById(R.id.new_password))
        setEyeListener(view.findViewById(R.id.tbEye), view.findViewById(R.id.confirm_password))

        // The image view is refreshed on each new bitmap the view model publishes after
        // getImageVerifyCodeNew.
        viewModel.imgBitmap.observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.iv_verify)?.setImageBitmap(it)
        }
        // The value handed on by the login page is only a placeholder, not a registered user.
        val handedOn = viewModel.userInfo.value
        viewModel.userInfo.observe(viewLifecycleOwner) {
            // Reference equality skips exactly that first delivery, so only a value set after this
            // point is treated as a registration result.
            if (it === handedOn) return@observe
            setAppUserInfo(it)

            // A single timestamp feeds both the register event and the user property, so the two
            // records carry the same time.
            with(nowDateTime()) {
                trackEvent("register") {
                    put("register_time", this@with)
                    put("mobile", it.mobileNo)
                }
                // The "register" event is tracked for every new value, but the set-once user
                // property and the success dialog that pops this screen happen only when
                // isCheckedIn is true.
                if (it.isCheckedIn) {
                    userOperate(TAUserOperationType.SET_ONCE) {
                        put("reg_time", this@with)
                        put("mobile_num", it.mobileNo)
                    }

                    popConfirmDialog(
                        dialogTitle = "温馨提示",
                        dialogMessage = "注册成功",
                        onConfirmListener = {
                            findNavController().popBackStack()
                        })
                }
            }

        }
        // Listeners are attached last, after the views and observers above are ready.
        addListener()
    }

}
