/*
 * Receives push events from the JPush SDK and turns them into analytics events, local broadcasts,
 * navigation and spoken announcements. When a notification arrives, the receiver drops duplicates
 * through a shared LRU cache, parses the JSON extras into MessageExtras and passes them through
 * handleVoiceExtras to playVoice. playVoice checks login, notification permission and channel
 * state, then picks the payment or escape-payment player. During playback the music stream is
 * raised to its maximum when speech starts and set back to the volume captured at setup once all
 * queued speech completes. A tapped notification opens a deep-link pending intent when the app is
 * in the background, or sends a local broadcast when it is in the foreground.
 */
package com.alberix.huilaidian.merchant.jpush

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.util.LruCache
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavDeepLinkBuilder
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.ContainerActivity
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.JPushViewModel
import net.welvenia.android.voiceplayer.VoicePlayer
import net.welvenia.android.voiceplayer.onVoicePlayListener
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class JPushReceiver : JPushMessageReceiver() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every receiver instance; it holds up to 60
         * keys, and the least recently used key is evicted once a 61st arrives, after which that
         * message would no longer count as a duplicate.
         */
        private val recentMessageIds = LruCache<String, Boolean>(60)
    }

    /**
     * 检查重复消息，重复则返回true
     */
    private fun isDuplicateMessage(tag: String, messageId: String): Boolean {
        // The tag is part of the key, so the same message ID seen in onMessage and in
        // onNotifyMessageArrived is tracked separately; an empty ID gives a key of just the tag,
        // so only the first ID-less message per callback gets past this check.
        val mid = "$messageId$tag"
        if (recentMessageIds[mid] == true) {
            XLog.w("JPushReceiver.$tag 接收消息重复 message_id = $messageId")
            return true
        } else {
            // The ID is recorded only on first sight, which is what makes a second call with the
            // same key return true.
            recentMessageIds.put(mid, true)
        }
        return false
    }

    private fun initVoiceListener(ctx: Context) {
        // This runs on every playVoice call, before any login or permission checks, and registers
        // a fresh set of callbacks each time.
        VoicePlayer.onVoicePlayListener {
            val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            val originalVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            onTextToVoiceStart = {
                XLog.i("onTextToVoiceStart id=$it,text=${VoicePlayer.getTextById(it)}")

                val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

                trackEvent("trans_voice_play") {
                    put("max_volume", maxVolume)
                    put("volume", originalVolume)
                    // Reports the volume the user actually hears: when the device reports a fixed
                    // volume, setStreamVolume cannot change it, so the original level is logged
                    // instead of the maximum.
                    put("play_volume", if (audioManager?.isVolumeFixed == true) originalVolume else maxVolume)
                }

                if (maxVolume != null) {
                    // 播报前修改音量
                    audioManager?.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        maxVolume,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    )
                }
            }
            onTextToVoiceCompleted = { id, _ ->
                XLog.i("onTextToVoiceCompleted id=$id,text=${VoicePlayer.getTextById(id)}")
            }
            onVoicePlayStart = {
                XLog.i("onVoicePlayStart id=$it,text=${VoicePlayer.getTextById(it)}")
            }
            onVoicePlayEnd = {
                XLog.i("onVoicePlayEnd id=$it,text=${VoicePlayer.getTextById(it)}")
            }
            // Runs only after the whole queue has been spoken, so several back-to-back
            // announcements stay at maximum volume and are restored once at the end.
            onAllVoiceCompleted = {
                XLog.i("onAllVoiceCompleted")
                // 播报后恢复音量
                if (originalVolume != null) {
                    // Skipped when the audio service or its volume could not be read, leaving the
                    // stream at whatever level it has.
                    audioManager?.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        originalVolume,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    )
                }
            }
        }
    }

    private fun playVoice(context: Context, type: String, text: String) {
        val noticeEnabled = NotificationManagerCompat.from(context)
            .areNotificationsEnabled()
        val userInfo = getAppUserInfo()

        // Before Android O there are no notification channels, so this always passes there; from O
        // on, a channel that is missing is treated like one with IMPORTANCE_NONE and fails the
        // check.
        fun noticeChannelEnabled(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                val channel =
                    manager?.getNotificationChannel(
                        "JPush_HD"
                    )
                (channel?.importance ?: NotificationManager.IMPORTANCE_NONE) != NotificationManager.IMPORTANCE_NONE
            } else true

        initVoiceListener(context)

        // Runs before the channel check, so a logged-out user with notifications off is reported
        // as not logged in. Example: checked in but notifications disabled gives the permission
        // reason.
        if (userInfo == null || !userInfo.isCheckedIn || !noticeEnabled) {
            val failReason = when {
                userInfo == null || !userInfo.isCheckedIn -> "用户未登录"
                else -> "应用无通知权限"
            }
            trackVoicePlayFail(failReason)
            return
        }

        // 判断消息通道是否可用
        if (!noticeChannelEnabled()) {
            val failReason = "通知渠道不可用"
            trackVoicePlayFail(failReason)
            XLog.w(failReason)
            return
        }

        // replace swaps every occurrence of the phrase, but only when the text starts with it; for
        // example, a text of "橙宝到账 12.00" becomes "慧徕店收款 12.00".
        val voiceContent = if (text.startsWith("橙宝到账")) {
            text.replace("橙宝到账", "慧徕店收款", false)
        } else {
            text
        }
        // Only the payment and escape-payment types are spoken; every other type is logged as a
        // playback failure with its type code.
        when (type) {
            // 收款消息
            MessageType.PAYMENT_NOTICE.code -> playPaymentVoice(context, voiceContent)
            // 防逃单消息
            MessageType.ESCAPE_PAYMENT_NOTICE.code -> playEscapePaymentVoice(
                context,
                voiceContent
            )
            else -> {
                val failReason = "无需播报的消息类型: $type"
                trackVoicePlayFail(failReason)
                XLog.w(failReason)
            }
        }
    }

    private fun playEscapePaymentVoice(context: Context, voiceContent: String) {
        // Defaults to off, so escape-payment speech plays only after the switch has been stored as
        // true; when mmkv() is null the result is also false.
        val escapePaymentVoicePlaySwitch =
            mmkv()?.getBoolean(
                "jpush_escape_payment_voice_play_switch",
                false
            ) ?: false
        if (escapePaymentVoicePlaySwitch) {
            VoicePlayer.play(context, voiceContent)
        } else {
            val failReason = "防逃单语音播报开关关闭"
            trackVoicePlayFail(failReason)
            XLog.w(failReason)
        }
    }

    private fun playPaymentVoice(context: Context, voiceContent: String) {
        // Defaults to on, unlike the escape-payment switch, so payment speech plays unless the
        // switch was explicitly stored as false.
        val paymentVoicePlaySwitch =
            mmkv()?.getBoolean(
                "jpush_payment_voice_play_switch",
                true
            ) ?: true
        if (paymentVoicePlaySwitch) {
            VoicePlayer.play(context, voiceContent)
        } else {
            val failReason = "收款语音播报开关关闭"
            trackVoicePlayFail(failReason)
            XLog.w(failReason)
        }
    }

    private fun handleVoiceExtras(extras: MessageExtras, context: Context) {
        XLog.i("需要播报的内容 == $extras")
        val text = extras.soundValue
        val needSound = extras.needSound
        // Checked before needSound, so blank content is reported as empty even when the message is
        // also marked as not needing sound.
        if (text.isNullOrBlank()) {
            trackVoicePlayFail("语音播报内容为空")
            return
        }
        // Only an explicit false blocks playback; a missing needSound value lets the message
        // continue.
        if (needSound == false) {
            val failReason = "该消息无需播报"
            trackVoicePlayFail(failReason)
            return
        }
        val type = extras.type
        // A message without a type ends here silently, with no failure event recorded.
        if (type != null) {
            // 开始执行播报方法
            XLog.i("开始执行 playVoice 方法")
            playVoice(context, type, text)
        }
    }

    private fun trackVoicePlayFail(failReason: String) {
        trackEvent("trans_voice_fail") {
            // putOpt skips the key when the value is null; here the reason is always a non-null
            // string.
            putOpt("fail_reason", failReason)
        }
    }

    override fun onConnected(context: Context, isConnect: Boolean) {
        super.onConnected(context, isConnect)
        XLog.i("JPushReceiver.onConnected context = [$context], isConnect = [$isConnect]")
        if (isConnect) {
            // Either connection state produces exactly one analytics event.
            trackEvent("jpush_service_connected")
        } else {
            trackEvent("jpush_service_disconnected")
        }
    }

    override fun onMessage(context: Context, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        XLog.i("JPushReceiver.onMessage $customMessage")
        val extras = JSONObject(customMessage?.extra)
        val type = extras.optString("type")
        val messageId = customMessage?.messageId ?: ""
        // The event is recorded before the duplicate check, so duplicate deliveries still appear
        // in analytics.
        trackEvent("jpush_message_received") {
            putOpt("message_id", messageId)
            put("message_type", type)
        }
        if (isDuplicateMessage("onMessage", messageId)) return
    }

    /**
     * 收到通知栏消息
     */
    override fun onNotifyMessageArrived(
        context: Context,
        notificationMessage: NotificationMessage?
    ) {
        super.onNotifyMessageArrived(context, notificationMessage)
        val messageId = notificationMessage?.msgId ?: ""
        XLog.i("JPushReceiver.onNotifyMessageArrived $notificationMessage")
        // As in onMessage, the arrival is tracked before the duplicate check; a null msgId is
        // omitted by putOpt but becomes an empty string for the cache key.
        trackEvent("jpush_notification_received") {
            putOpt("message_id", notificationMessage?.msgId)
        }
        if (isDuplicateMessage("onNotifyMessageArrived", messageId)) return
        val extras = notificationMessage?.notificationExtras
        // A notification without extras is tracked and deduplicated but gets no broadcast or
        // voice.
        if (extras.isNullOrEmpty()) return
        val messageExtras = Gson().fromJson(
            extras,
            MessageExtras::class.java
        )
        val localManager = LocalBroadcastManager.getInstance(context)
        val msgType = messageExtras.type
        // The three message-center-like types trigger a refresh broadcast, while every type that
        // reaches this point is still passed to handleVoiceExtras below.
        if (msgType == MessageType.PAYMENT_NOTICE.code) {

        } else if (msgType == MessageType.MESSAGE_CENTER_NOTICE.code
            || msgType == MessageType.BILLING_NOTICE.code
            || msgType == MessageType.APPEAL_NOTICE.code
        ) {
            XLog.i("isForeground = ${runOnApp().isForeground()}")
            XLog.i("收到通知栏消息 --- 消息中心，首页、消息中心首页刷新")
            // Goes through LocalBroadcastManager, so only receivers registered in this process
            // with the same action string see it.
            localManager.sendBroadcast(
                Intent(
                    "com.chengshipay.chengbao.action_refresh_msg_center"
                )
            )
        }
        handleVoiceExtras(messageExtras, context)
    }

    /**
     * 点击通知栏消息
     */
    override fun onNotifyMessageOpened(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onNotifyMessageOpened(context, notificationMessage)
        if (context == null) return
        XLog.d("JPushReceiver.onNotifyMessageOpened $notificationMessage")

        trackEvent("notification_clicked") {
            putOpt("message_id", notificationMessage?.msgId)
            putOpt(
                "notification_type",
                JSONObject(notificationMessage?.notificationExtras ?: "")
                    .optString("type")
            )
        }

        // 点击通知，根据 notificationExtras 中的 type 字段执行不同的操作
        val strExtra = notificationMessage?.notificationExtras
        // The click has already been tracked above, so a notification without extras is counted
        // but causes no navigation.
        if (strExtra.isNullOrEmpty()) return
        val extras = Gson().fromJson(strExtra, MessageExtras::class.java)
        val msgType = extras.type
        val msgId = extras.usrMsgId
        val msgUrl = extras.webUrl

        // Decides between starting the UI via a pending intent and signalling an already visible
        // UI by broadcast.
        val isForeground = runOnApp().isForeground()
        if (msgType == MessageType.PAYMENT_NOTICE.code) {
            XLog.i("isForeground = $isForeground")
            if (!isForeground) {
                XLog.i("点击通知栏消息，打开首页刷新")
                // Builds a pending intent for ContainerActivity that opens the home destination of
                // main_graph, and sends it right away.
                NavDeepLinkBuilder(context)
                    .setGraph(R.navigation.main_graph)
                    .setDestination(R.id.nav_home_flag)
                    .setComponentName(
                        ComponentName(
                            context.packageName,
                            ContainerActivity::class.java.name
                        )
                    )
                    .createPendingIntent().send()
            } else {
                // Sets a persistent flag as well as sending the broadcast, so a home screen that
                // misses the broadcast can still find the refresh request in mmkv.
                mmkv()?.edit {
                    putBoolean("ACTION_REFRESH_HOME_ALL_DATA", true)
                }
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("com.chengshipay.chengbao.action_refresh_home"))
            }


        } else if (msgType == MessageType.MESSAGE_CENTER_NOTICE.code
            || msgType == MessageType.BILLING_NOTICE.code
            || msgType == MessageType.APPEAL_NOTICE.code
        ) {
            // 当不存在url字段时不做任何操作
            if (msgUrl.isNullOrEmpty()) return
            // Both branches pass the same arguments: the web URL through WebViewFragmentArgs, plus
            // usrMsgId added to the same bundle.
            if (!isForeground) {
                // 后台直接跳转到消息详情页
                val builder = NavDeepLinkBuilder(context)
                    .setGraph(R.navigation.main_graph)
                    .setDestination(R.id.msgDetailWebFragment)
                // The URL is the fragment's navigation argument, and the user message ID rides
                // along as an extra string key.
                val bundle = WebViewFragmentArgs(msgUrl)
                    .toBundle()
                    .apply { putString("usrMsgId", msgId) }
                builder.setArguments(bundle)
                    .setComponentName(
                        ComponentName(
                            context.packageName,
                            ContainerActivity::class.java.name
                        )
                    )
                    .createPendingIntent().send()
            } else {
                // 前台通过广播打开消息详情页
                val intent = Intent("com.chengshipay.chengbao.action_to_msg_detail")
                val bundle = WebViewFragmentArgs(msgUrl)
                    .toBundle()
                    .apply { putString("usrMsgId", msgId) }
                // The bundle from WebViewFragmentArgs is copied into the intent extras, so the
                // receiver can rebuild the fragment arguments from them.
                intent.putExtras(bundle)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

        }

    }

    /**
     * 注册
     * 当应用无法连接极光推送服务时 registrationID 为空
     */
    @SuppressLint("CheckResult")
    override fun onRegister(context: Context?, registrationID: String?) {
        super.onRegister(context, registrationID)
        // An empty ID means registration with the push server did not succeed, so nothing is
        // forwarded.
        if (registrationID.isNullOrEmpty()) {
            XLog.w("应用未成功注册到JPush服务器")
            return
        }
        XLog.i("成功注册到JPUSH服务器 registrationID == $registrationID")

        val userInfo = getAppUserInfo()
        // The registration ID is sent to the view model only for a checked-in user; otherwise this
        // returns without storing it.
        if (userInfo?.isCheckedIn == true) {
            if (context == null)
                return
            // The JPushViewModel is created on the main thread through Anko's runOnUiThread, and
            // modifyRegId is called from there.
            context.runOnUiThread {
                JPushViewModel().modifyRegId(registrationID) // 更新regId
            }
        }
    }

}
