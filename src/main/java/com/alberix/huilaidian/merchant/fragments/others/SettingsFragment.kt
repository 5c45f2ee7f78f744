/*
 * Builds the merchant settings screen: it shows the user name and real-name status, checks for a
 * newer app version, lets the user pick the WiFi auto-download option, and handles logout.
 * onCreate attaches the permission helper, and onViewCreated then wires the click handlers and
 * starts the LiveData observers. The "wifiAutoUpdate" flag in mmkv is shared state:
 * updateAutoWifiItem and the option dialog read it, while goToAuth and the "从不" choice write it.
 * Version data comes from an activity-scoped SettingsViewModel, so other screens in the same
 * activity share it.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.dialogs.PersonInfoAuthDialog
import com.alberix.huilaidian.merchant.dialogs.SingleCheckDialogFragment
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.showAuthStorageDialog
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.RealNameVerifiedViewModel
import com.alberix.huilaidian.merchant.viewmodels.SettingsViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText

class SettingsFragment : BaseFragment() {

    internal val viewModel: SettingsViewModel by fragmentViewModels()
    /**
     * This is a second SettingsViewModel instance, scoped to the activity rather than to this
     * fragment. Only the version loading and the version tip use it.
     */
    private val shareSettingsViewModel : SettingsViewModel by activityViewModels()
    internal val realNameVerifiedViewModel: RealNameVerifiedViewModel by activityViewModels()
    /**
     * Scoped to the main_graph navigation graph, so it lives as long as that graph's back stack.
     * Logout empties its merchant list before clearing the graph's view models.
     */
    private val mainViewModel: MainViewModel by navGraphViewModels(R.id.main_graph)
    private val activityViewModel : ActivityViewModel by activityViewModels()

    /**
     * Assigned in onCreate, which runs before any click handler can call goToAuth. Calling
     * goToAuth before onCreate would throw an uninitialized-property error.
     */
    private lateinit var permissions: PermissionsFragment

    override fun layoutResId(): Int {
        return R.layout.settings_fragment
    }


    /**
     * The version tip depends on both the local and the remote version, and either may arrive
     * first. Both observers therefore recompute visibility from the latest value of the other one.
     */
    private fun displayAndCheckVersion(){
        shareSettingsViewModel.loadVersionName()
        shareSettingsViewModel.checkRemoteVersion()

        // Captured by the remote-version observer below. It stays empty until curVersionNumber
        // first emits, and while it is empty isNewerVersion returns false.
        var currentVersionNo = ""
        shareSettingsViewModel.curVersionNumber.observe(viewLifecycleOwner) {
            currentVersionNo = it
            requireView().findViewById<TextView>(R.id.current_version_name).text = "版本 $it"
            // Uses whatever remote info is already loaded. If none has arrived, value?.appVer is
            // null and the tip is set to GONE.
            requireView().findViewById<View>(R.id.version_tip).visibility =
                if (isNewerVersion(shareSettingsViewModel.remoteVersionInfo.value?.appVer, it)) View.VISIBLE else View.GONE
        }
        shareSettingsViewModel.remoteVersionInfo.observe(viewLifecycleOwner) {
            val remoteAppVersion = it?.appVer
            XLog.d("remoteAppVersion == $remoteAppVersion , currentVersionNo == $currentVersionNo")
            // Compares the dot-separated parts numerically. A null remote version or a current
            // version not yet delivered counts as equal, so the tip stays hidden.
            if(isNewerVersion(remoteAppVersion, currentVersionNo)) {
                requireView().findViewById<View>(R.id.version_tip).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.version_tip).visibility = View.GONE
            }
        }
    }

    /**
     * The short-circuit checks keep VersionUtils.needUpdate from running on a null remote or an
     * empty current version. For example, a remote "2.1.0" with a current "" returns false.
     */
    private fun isNewerVersion(remote: String?, current: String): Boolean =
        remote != null && current.isNotEmpty() && VersionUtils.needUpdate(remote, current)

    private fun getRealNameInfo() {
        // Status codes map to display labels. An unknown or null code gives a null label, which
        // sets null text and falls through to the else branch, where the click does nothing.
        val defFrom = mapOf("0" to "未认证", "1" to "认证成功", "2" to "认证失败")
        realNameVerifiedViewModel.requestRealNameVerifiedInfo()
        realNameVerifiedViewModel.verifyStatus.observe(viewLifecycleOwner){
            val status = defFrom[it]
            requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).text = status
            // The branch is chosen by the mapped label, not by the raw code, so these strings must
            // match the values in defFrom exactly.
            when(status){
                "未认证","认证失败" -> {
                    requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).setTextColor(Color.parseColor("#F36F46"))
                    // For unverified or failed users, tapping the item opens the consent dialog.
                    // Only confirming that dialog leads into the real-name flow.
                    requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).onClick { showAuthDialog() }
                }
                "认证成功" -> {

                    // Replaces the "认证成功" label with the verified name. If realName has not been
                    // loaded yet, the text becomes null.
                    requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).text = realNameVerifiedViewModel.realName.value
                    requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).setTextColor(Color.parseColor("#818181"))
                    requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).onClick { findNavController().navigate(R.id.action_settingsFragment_to_verifiedHome) }
                }
                else ->requireView().findViewById<UIKitFormItemText>(R.id.item_real_name_verification).onClick { }
            }
        }
    }

    /**
     * The storage explanation is shown first, then WRITE_EXTERNAL_STORAGE is requested. The label
     * and the saved flag change only inside the callback passed to requestPermissions, not when
     * the dialog closes.
     */
    internal fun goToAuth(checkOption: String) {
        showAuthStorageDialog {
            this@SettingsFragment.permissions.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                requireView().findViewById<UIKitFormItemText>(R.id.auto_wifi_update_item).text = checkOption
                mmkv()?.edit {
                    putBoolean("wifiAutoUpdate", true)
                }
            }
        }
    }

    private fun gotoRealNameAuth() {
        findNavController().navigate(R.id.action_settingsFragment_to_real_name_auth_graph)
    }

    /**
     * Operators have the phone icon hidden, and all other users have it shown. The click handler
     * is set even when onViewCreated has already hidden the item for roles "2" and "3".
     */
    private fun initAccountBind(userInfo: UserInfo) {
        // 如果是运营人员
        if(userInfo.isOperator()) {
            // 绑定手机图标隐藏
            requireView().findViewById<ImageView>(R.id.image_phone).visibility = View.GONE
        }else {
            //绑定手机图标显示
            requireView().findViewById<ImageView>(R.id.image_phone).visibility = View.VISIBLE
        }

        requireView().findViewById<UIKitFormItemText>(R.id.item_account_bind).onClick {
            findNavController().navigate(R.id.action_settingsFragment_to_accountBindFragment)
        }
    }

    private fun initWifiAutoUpdate() {
        updateAutoWifiItem()
        requireView().findViewById<UIKitFormItemText>(R.id.auto_wifi_update_item).onClick {
            // Read again on every click, so the dialog's checked option reflects the value most
            // recently saved.
            val checkOption = mmkv()?.getBoolean("wifiAutoUpdate", false) ?: false
            val items = hashMapOf("仅WiFi网络" to checkOption, "从不" to !checkOption)
            val dialog = SingleCheckDialogFragment().apply {
                title = "自动下载星河收银台安装包"
                checkOptions = items
                // "仅WiFi网络" hands off to goToAuth, which saves true only after the permission
                // callback runs. Any other choice saves false at once. The dialog is dismissed in
                // both cases, without waiting for the permission result.
                checkListener = { it, _ ->
                    if (it == "仅WiFi网络") {
                        goToAuth(it)
                    } else {
                        this@SettingsFragment.requireView().findViewById<UIKitFormItemText>(R.id.auto_wifi_update_item).text = it
                        mmkv()?.edit {
                            putBoolean("wifiAutoUpdate", false)
                        }
                    }
                    this@apply.dismiss()
                }
            }
            dialog.show(parentFragmentManager, "check_auto_update")
        }
    }

    /**
     * Shows the personal-information consent text as HTML. Flag 0 is HtmlCompat's legacy parsing
     * mode. Confirming records the "agreeIdentityPower" event and then navigates to the real-name
     * graph. The dialog belongs to childFragmentManager, so it is tied to this fragment.
     */
    internal fun showAuthDialog() {
        val dialog = PersonInfoAuthDialog()
        val html = "尊敬的商户，您好。<br/><br/>为实现用户实名认证，我们需要收集您的" +
                "<font color=\"#000000\"><strong>身份证信息（身份证人像面、国徽面、身份证号、姓名）、同名银行卡信息（银行卡号、银行卡预留手机号）</strong></font>" +
                "<br/><br/>如您拒绝，将导致本功能无法实现，但不影响您使用本产品（或服务）的基本业务功能。" +
                "<br/><br/>点击同意则默认知晓本业务功能收集上述个人信息，并同意对其的收集、使用行为。"
        dialog.setMessage(HtmlCompat.fromHtml(html, 0))

        dialog.setOnConfirmListener {
            "agreeIdentityPower".trackEvent()
            gotoRealNameAuth()
        }
        dialog.show(childFragmentManager, "auth")


    }

    /**
     * Example: a stored false gives {"仅WiFi网络": false, "从不": true}, and the filter keeps "从不". The
     * two values are always opposite, so exactly one key survives and index 0 exists.
     */
    private fun updateAutoWifiItem() {
        val autoUpdate = mmkv()?.getBoolean("wifiAutoUpdate", false) ?: false
        val items = hashMapOf("仅WiFi网络" to autoUpdate, "从不" to !autoUpdate)
        // 取值为 true 的选项作为当前显示文本
        val checkOption = items.filter { it.value }.keys.toTypedArray()[0]
        requireView().findViewById<UIKitFormItemText>(R.id.auto_wifi_update_item).text = checkOption
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = PermissionsFragment.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "设置"
        }


        val userInfo = getAppUserInfoOrEmpty()
        requireView().findViewById<UIKitFormItemText>(R.id.item_user_name).text = userInfo.usrName
        // Users with role "2" or "3" do not see the account-bind item.
        if(userInfo.role == "2" || userInfo.role=="3") {
            requireView().findViewById<UIKitFormItemText>(R.id.item_account_bind).visibility = View.GONE
        }
        initAccountBind(userInfo)


        requireView().findViewById<UIKitFormItemText>(R.id.item_modify_pwd).onClick {
            findNavController().navigate(R.id.action_to_modifyPasswordFragment)
        }

        requireView().findViewById<UIKitFormItemText>(R.id.item_about_us).onClick {
            findNavController().navigate(R.id.action_to_about_us_fragment)
        }
        requireView().findViewById<UIKitFormItemText>(R.id.menu_logout).onClick {
            // viewModel.logout runs only after the user confirms the dialog.
            popConfirmAndCancelDialog(dialogMessage = "是否退出登录？"){
                viewModel.logout()
            }
        }

        requireView().findViewById<UIKitFormItemText>(R.id.item_privacy_manager).onClick {
            findNavController().navigate(R.id.action_settingsFragment_to_privacy_manager)
        }

        // On a logout result, the shared merchant list and the flow tag are reset first, then the
        // main_graph view models are cleared, and finally the app goes to the login screen.
        // Clearing happens before leaving so no cached data from this login carries over.
        viewModel.logoutResult.observe(viewLifecycleOwner) {
            // 清空当前登录的全部缓存数据
            mainViewModel.mrchInfoList.value = listOf()
            activityViewModel.isShowFlowTag.value = false
            clearViewModelCache(R.id.main_graph)
            checkOutToLogin()
        }
        // The real-name request, version check and WiFi item setup all run after the click
        // handlers are wired. Each of them uses requireView, so they must stay in onViewCreated.
        getRealNameInfo()

        displayAndCheckVersion()
        initWifiAutoUpdate()
    }
}
