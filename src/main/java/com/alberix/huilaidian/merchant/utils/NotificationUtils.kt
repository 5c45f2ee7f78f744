/*
 * Shows and cancels one app notification through a NotificationManagerCompat that is created on
 * first use and then reused. showNotification first registers the channel on API 26 and above,
 * applying the caller's channel settings before registration. It then builds the notification with
 * fixed defaults, lets the caller's builder lambda adjust them, and posts it under MANAGE_ID.
 * Because the ID never changes, each new notification replaces the previous one, and
 * cancelNotification removes that same one.
 */
package com.alberix.huilaidian.merchant.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.alberix.huilaidian.merchant.MyApplication

object NotificationUtils {
    private var manager: NotificationManagerCompat? = null
    private const val MANAGE_ID = 0

    /**
     * On API levels below 26 nothing runs, so the caller's channel lambda is never invoked there.
     */
    private fun createNotificationChannel(channelId: String, notificationChannel: (NotificationChannel) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app's package name doubles as the user-visible channel name, whatever channelId
            // is passed.
            val channel = NotificationChannel(channelId, MyApplication.getInstance().packageName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.run {
                enableLights(true)
                lockscreenVisibility = Notification.VISIBILITY_SECRET  // 锁屏时不显示
                enableVibration(false) //设置收到通知时不开启震动
                setBypassDnd(true)
            }//取消通知勿扰模式
            // The caller's settings are applied before the channel is registered on the next line,
            // so they become part of the registered channel.
            notificationChannel(channel)
            getManager()?.createNotificationChannel(channel)
        }
    }

    private fun getManager(): NotificationManagerCompat? {
        if (manager == null) {
            // Built once from the application context and cached in this object for later calls.
            manager = NotificationManagerCompat.from(MyApplication.getInstance())
        }
        return manager
    }

    /**
     * 取消通知
     */
    fun cancelNotification() {
        // Removes only the notification posted under MANAGE_ID, which is the one showNotification
        // posts.
        getManager()?.cancel(MANAGE_ID)
    }

    /**
     * 显示通知
     * @param icon 通知的小图标
     * @param title 通知标题
     * @param content 通知正文
     * @param channelId 通知channel
     * @param notificationBuilder 通知配置
     * @param notificationChannel 通知渠道配置
     */
    fun showNotification(
        @DrawableRes icon: Int,
        title: String,
        content: String,
        channelId: String,
        notificationBuilder: NotificationCompat.Builder.() -> Unit = {},
        notificationChannel: NotificationChannel.() -> Unit = {}
    ) {
        // 创建渠道
        createNotificationChannel(channelId, notificationChannel)
        val notification = NotificationCompat.Builder(MyApplication.getInstance(), channelId)
            .setOnlyAlertOnce(true) //控制多个通知是都有提示音
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setChannelId(channelId)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(icon)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        // The caller's lambda runs after all the defaults above, so it can override any of them,
        // for example the priority or auto-cancel.
        notificationBuilder(notification)
        // Posting under the fixed ID replaces any notification still shown from an earlier call.
        getManager()?.notify(MANAGE_ID, notification.build())
    }
}
