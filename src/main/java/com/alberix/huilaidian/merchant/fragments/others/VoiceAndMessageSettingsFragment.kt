/*
 * Shows the settings screen for notification permission, payment voice broadcast,
 * anti-escaping-orders broadcast and battery-optimisation exemption, plus a WeChat push entry and
 * a device-specific operating guide. Each toggle click goes to a view model, and the toggle's
 * checked state is set only by LiveData observers, so the switches show view-model state rather
 * than the raw tap. Message push status gates the two broadcast toggles: when it turns false they
 * are disabled and forced off. Request code 34 links the notification-settings launch to
 * onActivityResult, which re-reads push status on return.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.alberix.huilaidian.merchant.apiservice.annotation.Organization
import com.alberix.huilaidian.merchant.apiservice.annotation.Switch
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.DeviceInfo
import com.alberix.huilaidian.merchant.utils.DeviceInfoUtil
import com.alberix.huilaidian.merchant.utils.VoiceUtils
import com.alberix.huilaidian.merchant.utils.getDeviceByManufacturer
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.initOpeManualBanner
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.VoiceAndMessageSettingsViewModel
import com.alberix.huilaidian.merchant.viewmodels.WeChatRelateViewModel
import com.youth.banner.Banner
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormItemToggleButton
import net.welvenia.android.uikit.onClick
import com.alberix.huilaidian.merchant.R

/**
 * Expects its layout to contain every view id looked up below, since most lookups use findViewById
 * without a null check.
 */
class VoiceAndMessageSettingsFragment : BaseFragment() {

    /**
     * Fragment-scoped instance that owns push, anti-escaping and high-performance state for this
     * screen only.
     */
    private val voiceAndMessageSettingsViewModel by fragmentViewModels<VoiceAndMessageSettingsViewModel>()

    /**
     * Same view model type, but scoped to the activity, so voice broadcast state is kept apart
     * from the fragment-scoped instance above and can be shared with other screens of the
     * activity.
     */
    private val shareVoiceAndMessageSettingsViewModel by activityViewModels<VoiceAndMessageSettingsViewModel>()

    private val activityViewMol by activityViewModels<ActivityViewModel>()

    private var permissions: PermissionsFragment? = null

    override fun layoutResId(): Int {
        return R.layout.fragment_voice_and_message_settings
    }

    /**
     * The broadcast is sent before popping, so receivers hear of possible switch changes on every
     * back press from this screen.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return {
            XLog.d("VoiceAndMessageSettingsFragment.onBackPressed")
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .sendBroadcast(Intent("com.chengshipay.chengbao.action_notice_switch"))
            findNavController().popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate so the helper exists before any view callback runs.
        permissions = PermissionsFragment.attach(this)
    }

    override fun onResume() {
        super.onResume()
        XLog.d("onResume")
        // Re-checked on every resume, so the high-performance toggle is current after the user
        // returns from system settings.
        voiceAndMessageSettingsViewModel.checkIgnoreBatteryStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "语音播报和消息" }

        // Hides the flow tag while this screen is shown; nothing in this class sets it back.
        activityViewMol.isShowFlowTag.value = false

        /*设置消息提醒开关*/
        view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_message_push).setToggleButton {
            // Clears the neglect flag so notice tips can appear again after the user touches this
            // switch.
            mmkv()?.edit {
                putBoolean("KEY_NEGLECT_NOTICE_TIPS", false)
            }
            voiceAndMessageSettingsViewModel.refreshMessagePushStatus()

            // The 34 here must match the request code tested in onActivityResult, or the status
            // will not refresh on return.
            VoiceUtils.setNotification(this@VoiceAndMessageSettingsFragment, 34)
        }
        /*语音播报开关*/
        view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_payment_voice_broadcast).setToggleButton { isChecked ->
            mmkv()?.edit {
                putBoolean("KEY_NEGLECT_PAYMENT_NOTICE_TIPS", false)
            }
            // When push status is false or not yet loaded, the tap is not forwarded and the
            // observer state stays unchanged.
            if (voiceAndMessageSettingsViewModel.messagePushStatus.value == true) {
                shareVoiceAndMessageSettingsViewModel.setVoiceBroadcast(isChecked)
            }
        }

        /*防逃单语音播报开关*/
        view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_anti_escaping_orders_broadcast)?.setToggleButton { isChecked ->
            if (voiceAndMessageSettingsViewModel.messagePushStatus.value == true) {
                // Uses the same push gate as the payment voice toggle.
                voiceAndMessageSettingsViewModel.setAntiEscapingOrders(isChecked)
            }
        }

        /*高性能模式开关*/
        view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_high_performance_broadcast).setToggleButton { isChecked ->
            voiceAndMessageSettingsViewModel.checkIgnoreBatteryStatus()
            // The isChecked argument is ignored; the status check plus the exemption request
            // decide what the observer later shows.
            voiceAndMessageSettingsViewModel.ignoreBatteryOptimization()
        }

        // On false, both dependent toggles are disabled and their stored state is forced off; on
        // true, they are only re-enabled, not switched back on.
        voiceAndMessageSettingsViewModel.messagePushStatus.observe(viewLifecycleOwner) {
            XLog.d("消息推送==$it")
            view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_message_push).toggleButton?.isChecked = it

            if (it == false) {
                view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_payment_voice_broadcast).toggleButton?.isEnabled =
                    false
                shareVoiceAndMessageSettingsViewModel.setVoiceBroadcast(it)

                view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_anti_escaping_orders_broadcast).toggleButton?.isEnabled =
                    false
                voiceAndMessageSettingsViewModel.setAntiEscapingOrders(it)
            } else {
                view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_payment_voice_broadcast).toggleButton?.isEnabled =
                    true
                view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_anti_escaping_orders_broadcast).toggleButton?.isEnabled =
                    true
            }
        }
        // Observes the activity-scoped instance, so a change made on another screen of the same
        // activity also updates this toggle.
        shareVoiceAndMessageSettingsViewModel.voiceBroadcastStatus.observe(viewLifecycleOwner) {
            XLog.d("收款语音播报==${it}")
            view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_payment_voice_broadcast).toggleButton?.isChecked =
                it
        }

        voiceAndMessageSettingsViewModel.antiEscapingOrdersStatus.observe(viewLifecycleOwner) {
            XLog.d("防逃单语音播报==${it}")
            view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_anti_escaping_orders_broadcast).toggleButton?.isChecked =
                it
        }

        voiceAndMessageSettingsViewModel.highPerformanceBroadcastStatus.observe(viewLifecycleOwner) {
            XLog.d("高性能模式==${it}")
            view.findViewById<UIKitFormItemToggleButton>(R.id.toggle_high_performance_broadcast).toggleButton?.isChecked =
                it
        }

        // Runs after all observers are registered; it needs requireView(), which is valid here in
        // onViewCreated.
        initWxPushItemVisible()

        initOperateManual()
    }

    /**
     * Scoped to the navigation graph, so the WeChat push settings screen reached from here shares
     * this instance.
     */
    private val weChatRelateViewModel by navGraphViewModels<WeChatRelateViewModel>(R.id.voice_and_message_settings_graph)

    /**
     * [推送微信通知的设置]
     */
    private fun initWxPushItem() {
        requireView().findViewById<ImageView>(R.id.wx_push_question).onClick {
            popConfirmDialog(dialogMessage = "通知开启后，交易成功的订单信息将推送至【示例服务号】公众号")
        }
        // Shows 已开启 only when notifyOnOff equals Switch.ON.code; any other value, including an
        // unknown one, shows 未开启.
        weChatRelateViewModel.queryWxTradeNotify().observe(viewLifecycleOwner) { result ->
            requireView().findViewById<TextView>(R.id.wx_push_switch_prompt).text =
                if (result.notifyOnOff == Switch.ON.code) "已开启" else "未开启"
        }
        requireView().findViewById<LinearLayout>(R.id.wx_push_item).onClick {
            findNavController().navigate(R.id.action_voiceAndMessageSettingsFragment_to_weChatPushNotifySettings)
        }
    }

    /**
     * [EMS_ZJ 或 EMS_HN 机构才显示微信通知的设置项]
     */
    private fun initWxPushItemVisible() {
        val orgNos =
            getAppUserInfoOrEmpty().orgNos
        // A null orgNos list gives null == true, which is false, so the item is hidden.
        val isZJOrHN = orgNos?.any { it == Organization.EMS_ZJ.orgNo || it == Organization.EMS_HN.orgNo } == true
        if (isZJOrHN) {
            initWxPushItem()
        } else {
            requireView().findViewById<LinearLayout>(R.id.wx_push_item).visibility = View.GONE
        }
    }

    /**
     * Any exception thrown by the manufacturer lookup or by startVideoShow falls back to the image
     * guide.
     */
    private fun getDeviceOpeManual() {
        try {
            val list = listOf(
                DeviceInfo.HUA_WEI,
                DeviceInfo.VIVO,
                DeviceInfo.OPPO,
                DeviceInfo.XIAO_MI,
                DeviceInfo.SAMSUNG

            )

            // A manufacturer that maps to none of the five listed brands, or to null, fails
            // contains and gets the image guide.
            val deviceManufacturer = DeviceInfoUtil.deviceManufacturer.getDeviceByManufacturer()

            if (list.contains(deviceManufacturer)) {
                startVideoShow(deviceManufacturer)
            } else {
                startImageShow()
            }

        } catch (e: Exception) {

            startImageShow()


        }
    }


    /**
     * 开启操作步骤图片展示
     */
    private fun startImageShow() {
        // Hides the video entry, so only the step-image banner is shown.
        requireView().findViewById<UIKitFormItemText>(R.id.voice_broadcast_ope_video).visibility =
            View.GONE
        val imageList = listOf(
            R.drawable.voice_broadcast_ope_manual_step1,
            R.drawable.voice_broadcast_ope_manual_step2,
            R.drawable.voice_broadcast_ope_manual_step3,
            R.drawable.voice_broadcast_ope_manual_step4
        )
        // Wraps each local drawable id in an AdsDetail so the banner adapter can show local images
        // through the same model as remote ads.
        val adsDetalsList = imageList.map { AdsDetail(fittingLocalImg = it) }
        // Safe cast: if the view is not a Banner, initialisation and data are both skipped and no
        // error is raised.
        val banner = requireView().findViewById<View>(R.id.ope_manual_banner) as? Banner<AdsDetail, *>
        banner?.initOpeManualBanner(this)
        banner?.setDatas(
            adsDetalsList
        )
    }

    /**
     * 开启 语音播报操作步骤
     */
    private fun startVideoShow(deviceInfo: DeviceInfo?) {
        // Hides the image guide, leaving only the video entry visible.
        requireView().findViewById<ConstraintLayout>(R.id.voice_broadcast_ope_manual_layout).visibility =
            View.GONE
        requireView().findViewById<UIKitFormItemText>(R.id.voice_broadcast_ope_video)
            .onClick(action = {
                val fragment =
                    deviceInfo?.let {
                        // A null deviceInfo gives a null bundle; from getDeviceOpeManual it is
                        // always one of the five listed brands, so it is non-null.
                        VoiceBroadcastOpeVideoFragmentArgs(it).toBundle()
                    }
                findNavController().navigate(
                    R.id.action_voiceAndMessageSettingsFragment_to_voiceBroadcastOpeVideoFragment,
                    fragment
                )
                trackEvent("voiceOperateVideoView") {
                    // The event is recorded after navigation starts and carries the brand name,
                    // which is null if deviceInfo is null.
                    put("brand_name", deviceInfo?.brandName)
                }
            })
    }

    /**
     * 初始化语音播报 操作说明
     */
    private fun initOperateManual() {
        // Called once from onViewCreated, so the choice between video and images is made once per
        // view creation.
        getDeviceOpeManual()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only code 34 triggers a refresh; other results are passed to the superclass and
        // otherwise ignored.
        if (requestCode == 34) {
            voiceAndMessageSettingsViewModel.refreshMessagePushStatus()
        }
    }
}
