/*
 * Runs the merchant login screen. Every register, forgot-password and login tap first checks a
 * stored agreement flag, and shows the privacy agreement dialog while it is unset. Credentials or
 * a WeChat union id go to LoginViewModel.doLoginNew. Results come back through the userInfo
 * LiveData observer, and failures come back through onCodeError. LoginViewModel and
 * WeChatRelateViewModel live in the login_graph back stack entry, so screens reached from here can
 * share them. Agreement state is kept in mmkv under "login_agreement", "KEY_AGREEMENT_VER_CURRENT"
 * and "KEY_AGREEMENT_VER_NEW".
 */
package com.alberix.huilaidian.merchant.fragments.login

import android.content.Context
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.content.edit
import androidx.navigation.fragment.findNavController
import cn.jpush.android.api.JPushInterface
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.cos.interfaces.CosInterface
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.cos.CosInterfaceImpl
import com.alberix.huilaidian.merchant.dialogs.AgreementRemindDialog
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.failCommonBlock
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.LoginViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.WeChatRelateViewModel
import com.alberix.huilaidian.merchant.wxapi.createApi
import com.alberix.huilaidian.merchant.wxapi.requestWxToken
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.android.synthetic.main.login_fragment.*

class LoginFragment : BaseFragment() {
    // Built lazily, so the COS client is only created when a checked-in login asks for its region.
    private val cosInterface: CosInterface by lazy { CosInterfaceImpl()
    }

    // Owner of the ViewModelStore for LoginViewModel, so the model is shared across the login
    // graph and outlives this fragment's view. Because the lookup is lazy, findNavController must
    // be usable at first access.
    private val loginBackStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.login_graph)
    }

    // userInfo on this model carries both real login results and the placeholder names pushed
    // before leaving for other login-graph screens.
    private val viewModel by createViewModelLazy(LoginViewModel::class, {
        loginBackStackEntry.viewModelStore
    }, {
        loginBackStackEntry.defaultViewModelProviderFactory
    })

    // Activity-scoped model used here for homePageRefresh and agreementRespParams.
    private val activityViewModel by createViewModelLazy(ActivityViewModel::class, {
        requireActivity().viewModelStore
    }, {
        requireActivity().defaultViewModelProviderFactory
    })

    // Resolves the same login_graph entry as loginBackStackEntry, so WeChatRelateViewModel shares
    // that lifetime.
    private val weChatBackStackEntry by lazy { findNavController().getBackStackEntry(R.id.login_graph) }

    // Keeps unionId and weChatBindResult, which are still readable when this view is recreated
    // after returning from the WeChat union screen.
    private val weChatRelateViewModel by createViewModelLazy(WeChatRelateViewModel::class, { weChatBackStackEntry.viewModelStore }, { weChatBackStackEntry.defaultViewModelProviderFactory })

    // Assigned in onViewCreated. While it is null, the WeChat click handler does nothing because
    // of the safe call.
    private var mWxApi: IWXAPI? = null

    // The last UserInfo pushed only to pass the typed name onward. The observer compares by
    // reference (===), so this object is not handled as a login even when userInfo replays it to a
    // new view.
    private var placeholderUserInfo: UserInfo? = null

    override fun layoutResId(): Int = R.layout.login_fragment

    // Pressing back launches home rather than popping the back stack.
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)?
    = { launchHome() }

    // Turns login failure codes into UI. Four codes open a dialog or navigate; any other code is
    // shown inline in tvError.
    override fun onCodeError(code: String, message: String) {
        when (code) {
            "200001" -> {
                popConfirmDialog(dialogMessage = "用户名不存在，请先注册")
            }
            "200017" -> {
                // Confirming goes to forgot-password, and cancelling just dismisses so the user
                // can re-enter.
                popConfirmAndCancelDialog(dialogMessage = message, confirmText = "忘记密码", onConfirmListener = {
                    findNavController().navigate(R.id.action_loginFragment_to_forgetPwdFragment)
                }, cancelText = "重新输入")
            }
            "200020" -> findNavController().navigate(R.id.action_loginFragment_to_weChatUnionLoginFragment)
            "300268" -> popConfirmAndCancelDialog(dialogMessage = "用户已冻结，请重置密码或次日解冻再试", confirmText = "重置密码", onConfirmListener = {
                findNavController().navigate(R.id.action_loginFragment_to_forgetPwdFragment)
            })
            else -> {
                // The text is built from whichever parts are present. Code "500" with message
                // "busy" gives "500:busy"; an empty code gives just the message. With both empty,
                // tvError becomes visible with empty text.
                tvError.visibility = View.VISIBLE
                tvError.text = StringBuilder()
                        .apply {
                            if (code.isNotEmpty()) {
                                append("$code:")
                            }

                            if (message.isNotEmpty()) {
                                append(message)
                            }
                        }
                        .toString()
            }
        }

        // Runs after every branch, including the ones that navigate away.
        trackEvent("login_fail", failCommonBlock(code, message))
    }

    // Attached in onCreate only when the agreement was already accepted. Otherwise it stays null
    // and requestPermissions has no effect.
    private var permissions: PermissionsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mmkv = mmkv()

        // mmkv() may return null, and comparing with true treats a missing store as not agreed.
        val agreedAgreement = mmkv?.getBoolean("login_agreement", false) == true

        if (agreedAgreement) {
            permissions = PermissionsFragment.attach(this)
        }

        // Called unconditionally, because showAgreementDialog returns at once when the flag is
        // already set.
        showAgreementDialog()
    }

    private fun requestPermissions() {
        // Asks only while "activity_requested_permissions" is not true. Both callbacks set that
        // flag, so the request is made at most once; they differ only in the wifiAutoUpdate value
        // they store.
        if (mmkv()?.getBoolean("activity_requested_permissions", false) != true) {
            permissions?.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), {
                mmkv()?.edit {
                    putBoolean("activity_requested_permissions", true)
                    putBoolean("wifiAutoUpdate", false)
                }
            }, {
                mmkv()?.edit {
                    putBoolean("activity_requested_permissions", true)
                    putBoolean("wifiAutoUpdate", true)
                }
            })
        }
    }

    /**
     * 初始化App插件，在用户同意隐私政策之后调用
     */
    private fun initAppPlugins() {
        runOnApp {
            initPlugins()
        }
    }

    private fun notifyCommitBtn() {
        // Enabled only when both fields are non-empty. No trimming is done, so a password of
        // spaces still enables the button.
        login.isEnabled = etUserName.text.toString().isNotEmpty() && etPassword.text.toString().isNotEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Written on every view creation, whatever the login outcome.
        mmkv()?.putBoolean("IS_FIRST_LOGIN", true)

        val agreedAgreement = mmkv()?.getBoolean("login_agreement", false) ?: false

        if (agreedAgreement) {
            // When the agreement is already accepted, push is stopped while this screen is shown.
            JPushInterface.stopPush(requireContext())
        }

        mWxApi = requireContext().createApi()
        activity?.let {
            StatusBarUtil.statusBarLightMode(it.window)
            StatusBarUtil.viewPaddingInsetTop(view)
        }

        // Every non-placeholder value is stored app-wide through setAppUserInfo. Only a checked-in
        // user goes on to leave this screen.
        viewModel.userInfo.observe(viewLifecycleOwner, {
            if (it === placeholderUserInfo) return@observe
            setAppUserInfo(it)

            if (it.isCheckedIn) {
                // Resets the advert dialog rule to "0" and its index to -1, chaining through the
                // editor that putString returns and committing with apply.
                mmkv()?.putString("com.chengshipay.chengbao.extra_dialog_advert_rule", "0")
                        ?.putInt("com.chengshipay.chengbao.extra_dialog_advert_index", -1)
                        ?.apply()

                // The region is requested with an empty callback, so no result is used here.
                cosInterface.getRegion {}

                activityViewModel.homePageRefresh.value = (true)

                // The main_graph entry is resolved on first access at the transCountEyeNotify
                // write. getBackStackEntry throws IllegalArgumentException if main_graph is not on
                // the back stack.
                val mainBackStackEntry = lazy { findNavController().getBackStackEntry(R.id.main_graph) }
                val mainViewModel by createViewModelLazy(
                        MainViewModel::class,
                        { mainBackStackEntry.value.viewModelStore },
                        {
                            mainBackStackEntry.value.defaultViewModelProviderFactory
                        }
                )
                mainViewModel.transCountEyeNotify.value = false
                // Popping comes after the shared flags are set, so the screen underneath sees the
                // refreshed values.
                findNavController().popBackStack()
            } else if (it.isFirst) {

            }
        })

        getAppUserInfo()?.let {
            // Operators are pre-filled with usrName. Other users get mobileNo, falling back to
            // usrName when it is null or blank; for example, mobileNo "  " gives usrName.
            val userName = if (it.isOperator()) {
                it.usrName
            } else {
                it.mobileNo?.let { phone -> if (phone.trim().isEmpty()) it.usrName else phone } ?: it.usrName
            }

            etUserName?.setText(userName)
        }

        /*事件处理区*/
        etUserName.addTextChangedListener(textChangeWatcher(afterChanged = {
            notifyCommitBtn()
        }))

        etPassword.addTextChangedListener(textChangeWatcher(afterChanged = {
            notifyCommitBtn()
        }))

        // After the agreement check, the typed name is wrapped as a placeholder UserInfo in the
        // shared userInfo, so the next login-graph screen can read it while this observer ignores
        // it.
        registerLogin.onClick {
            val agreedAgreement = mmkv()?.getBoolean("login_agreement", false) == true
            if (!agreedAgreement) {
                showAgreementDialog()
            } else {
                viewModel.userInfo.value = UserInfo(usrName = etUserName?.text?.toString() ?: "").also { placeholderUserInfo = it }
                findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
            }
        }

        // Same placeholder hand-off as register, but it leads to the forgot-password screen.
        forgetPwd.onClick {
            val agreedAgreement = mmkv()?.getBoolean("login_agreement", false) == true
            if (!agreedAgreement) {
                showAgreementDialog()
            } else {
                viewModel.userInfo.value = UserInfo(usrName = etUserName?.text?.toString() ?: "").also { placeholderUserInfo = it }
                findNavController().navigate(R.id.action_loginFragment_to_forgetPwdFragment)
            }
        }

        // doLogin is reached only once the agreement flag is stored.
        login.onClick {
            val agreedAgreement = mmkv()?.getBoolean("login_agreement", false) == true
            if (!agreedAgreement) {
                showAgreementDialog()
            } else {
                doLogin()
            }
        }

        // The listener returns true for every action id, so all editor actions are consumed, not
        // only Done.
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                /*隐藏键盘*/
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(view.windowToken, 0)
                doLogin()
            }
            true
        }

        tbEye.setOnCheckedChangeListener { _, isChecked ->
            val editText: EditText = etPassword
            // Changing transformationMethod resets the cursor, so the selection is saved before
            // the swap and restored afterwards.
            val cursorStart: Int = editText.selectionStart
            val cursorEnd: Int = editText.selectionEnd
            if (isChecked) {
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            etPassword.setSelection(cursorStart, cursorEnd)

        }


        //移除键盘弹出对布局的影响
        val removeInfluence = View.OnLayoutChangeListener { view, _, _, _, _, oldLeft, oldTop, oldRight, oldBottom ->
            view?.apply {
                // Puts back the bounds from before each layout change, so these views keep their
                // place when the soft keyboard resizes the layout.
                left = oldLeft
                top = oldTop
                right = oldRight
                bottom = oldBottom
            }
        }
        // The listener is added inside post so it is attached after a layout pass has given the
        // views their bounds.
        we_chat_login.let { v -> v.post { v.addOnLayoutChangeListener(removeInfluence) } }
        tv_wx_login.let { v -> v.post { v.addOnLayoutChangeListener(removeInfluence) } }
        we_chat_login.onClick {
            mWxApi?.apply {
                // requestWxToken supplies a unionId. It is stored in the graph-scoped model, where
                // the WeChat union screen can use it, and then sent to login.
                requestWxToken(requireContext()) { unionId ->
                    weChatRelateViewModel.apply {
                        this.unionId.value = unionId
                    }
                    viewModel.doLoginNew(unionId = unionId)
                }
            }
        }
        // Read once per view creation and not observed. A bind result whose first value is true
        // retries login with the stored unionId.
        weChatRelateViewModel.weChatBindResult.value?.let {
            if (it.first) {
                viewModel.doLoginNew(unionId = weChatRelateViewModel.unionId.value)
            }
        }
        // Runs only after the agreement is accepted. Missing or empty versions default to "3.0.0",
        // and the update dialog appears only when VersionUtils.needUpdate(newVer, currentVer) is
        // true.
        activityViewModel.agreementRespParams.observe(viewLifecycleOwner, { _ ->
            val agreedAgreement = mmkv()?.getBoolean("login_agreement", false) ?: false
            if (!agreedAgreement) {
                return@observe
            }

            var currentVer: String? = mmkv()?.getString("KEY_AGREEMENT_VER_CURRENT", "3.0.0")
            var newVer: String? = mmkv()?.getString("KEY_AGREEMENT_VER_NEW", "3.0.0")

            if (currentVer.isNullOrEmpty()) {
                currentVer = "3.0.0"
            }

            if (newVer.isNullOrEmpty()) {
                newVer = "3.0.0"
            }

            if (VersionUtils.needUpdate(newVer, currentVer)) {

                AgreementRemindDialog().run {
                    setCustomView(R.layout.dialog_agreement_update)
                    val privacyUrl = GuideConfig.privacyUrl
                    setTitleText("隐私政策变更通知")
                    setDescTexts(TextSegment(desc = "您好，为了切实保护用户权益，我们根据业务开展的实际情况和相关法律要求更新了"),
                            TextSegment(desc = "《用户隐私协议》", clickable = true, url = privacyUrl),
                            TextSegment(desc = "，更新内容已标红。请您认真阅读。\n\n如您点击“同意”，我们会严格按照条款来使用并保护您的个人信息。如您确实无法认同此政策，可点击“不同意”并退出应用。"))
                    setButtons(listener = { agree ->
                        if (!agree) {
                            // Declining finishes the activity, clears the main graph's view
                            // models, and calls checkOutToLogin(false).
                            this.requireActivity().finish()
                            this.findNavController().getBackStackEntry(R.id.main_graph).viewModelStore.clear()
                            checkOutToLogin(false)
                        } else {
                            mmkv()?.edit {
                                // Storing newVer as current means this version will not prompt
                                // again.
                                putString("KEY_AGREEMENT_VER_CURRENT", newVer)
                            }

                            trackEvent("agreePrivacyVersionEvent") {
                                put("privacy_version", newVer)
                            }
                            this@LoginFragment.upgradeFragment.checkUpgradeAppOpen(false, true)
                        }
                    })
                    // Shown through the child fragment manager, whereas the first-time dialog uses
                    // the parent manager.
                    show(this@LoginFragment.childFragmentManager, "agreement")
                }
            }
        })
    }

    private fun showAgreementDialog() {
        // The early return lets onCreate and the button handlers call this without checking the
        // flag themselves.
        val agreedAgreement = mmkv()?.getBoolean("login_agreement", false) == true
        if (agreedAgreement) {
            return
        }

        AgreementRemindDialog().run {
            setCustomView(R.layout.dialog_agreement_remind)

            val privacyUrl = GuideConfig.privacyUrl

            setDescTexts(
                    TextSegment(desc = "我们更新了用户隐私权政策的内容。\n\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的产品前，请您务必审慎阅读、充分理解"),
                    TextSegment(desc = "《星河商家助手服务协议》", clickable = true, url = GuideConfig.agreementUrl),
                    TextSegment(desc = "和"),
                    TextSegment(desc = "《星河商家助手用户隐私协议》", clickable = true, url = privacyUrl),
                    TextSegment(desc = "各条款，我们会按照上述协议及政策收集、使用和共享您的个人信息。\n\n如您同意，请点击“同意”开始接受我们的服务。")
            )

            // Only the agree path does anything. Declining leaves "login_agreement" unset, so
            // later guarded taps show this dialog again.
            setButtons(
                    listener = { agree ->
                        if (agree) {
                            // Uses the same "3.0.0" fallback as the version check, so a stored
                            // empty string is never recorded as current.
                            val newVer = mmkv()?.getString("KEY_AGREEMENT_VER_NEW", "3.0.0").let {
                                if (it.isNullOrEmpty()) {
                                    "3.0.0"
                                } else {
                                    it
                                }
                            }

                            mmkv()?.edit {
                                putString("KEY_AGREEMENT_VER_CURRENT", newVer)
                            }

                            trackEvent("agreePrivacyVersionEvent") {
                                put("privacy_version", newVer)
                            }

                            // 处理同意之后的App部分业务
                            mmkv()?.edit {
                                // The flag is written after the version, and plugin setup and the
                                // upgrade check follow, so these happen only after consent is
                                // recorded.
                                putBoolean("login_agreement", agree)
                            }

                            initAppPlugins()
                            this@LoginFragment.upgradeFragment.checkUpgradeAppOpen(false, true)
                        }
                    }
            )
            show(this@LoginFragment.parentFragmentManager, "agreement")
        }
    }

    // Null views give empty strings. The request is sent even when a field is empty, as it is from
    // the keyboard Done path.
    private fun doLogin() {
        val name = etUserName?.text?.toString() ?: ""
        val password = etPassword?.text?.toString() ?: ""

        // INVISIBLE hides the previous error but keeps its layout space, so the form does not
        // shift when an error shows again.
        tvError.visibility = View.INVISIBLE
        viewModel.doLoginNew(name, password)
    }
    companion object {
        const val ACTION_RECEIVER_WX_TOKEN = "ACTION_RECEIVER_WX_TOKEN"
    }
}
