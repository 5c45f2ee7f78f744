/*
 * Holds the switches of the voice and notification settings screen as LiveData. The two voice
 * switches start from, and write back to, keys in mmkv. The notification and battery-optimization
 * states are read from the system through VoiceUtils each time they are refreshed.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.VoiceUtils
import com.alberix.huilaidian.merchant.utils.mmkv

class VoiceAndMessageSettingsViewModel : BaseViewModel() {
    //语音播报开关
    val voiceBroadcastStatus by lazy {
        MutableLiveData<Boolean>().apply {
            // Defaults to on when the key is missing or mmkv returns null.
            value = mmkv()?.getBoolean("jpush_payment_voice_play_switch", true) ?: true
        }
    }

    //防止逃单开关
    val antiEscapingOrdersStatus by lazy {
        MutableLiveData<Boolean>().apply {
            // Unlike the voice switch, a null mmkv leaves this value null rather than false.
            value = mmkv()?.getBoolean("jpush_escape_payment_voice_play_switch", false)
        }
    }

    //消息通知开关
    val messagePushStatus by lazy {
        MutableLiveData<Boolean>().apply {
            value = VoiceUtils.isNotificationEnabled(runOnApp())
        }
    }

    //高性能语音播报开关
    val highPerformanceBroadcastStatus by lazy {
        // Has no value until checkIgnoreBatteryStatus runs.
        MutableLiveData<Boolean>()
    }

    /**
     * 逃单
     */
    fun setAntiEscapingOrders(checked: Boolean) {
        // The LiveData is updated before persisting, so observers see the change even when mmkv is
        // null and nothing is stored.
        antiEscapingOrdersStatus.value = checked
        mmkv()?.edit {
            putBoolean("jpush_escape_payment_voice_play_switch", checked)
        }
    }

    fun ignoreBatteryOptimization() {
        VoiceUtils.ignoreBatteryOptimization(runOnApp())
    }

    /**
     * 语音播报开关:jpush_payment_voice_play_switch
     */
    fun setVoiceBroadcast(checked: Boolean) {
        voiceBroadcastStatus.value = checked
        mmkv()?.edit {
            putBoolean("jpush_payment_voice_play_switch", checked)
        }
    }

    fun checkIgnoreBatteryStatus() {
        highPerformanceBroadcastStatus.value = VoiceUtils.isIgnoreBattery(runOnApp())
    }

    fun refreshMessagePushStatus() {
        val status = VoiceUtils.isNotificationEnabled(runOnApp())
        XLog.d("消息通知状态 ==" + status)
        messagePushStatus.value = status
    }


}
