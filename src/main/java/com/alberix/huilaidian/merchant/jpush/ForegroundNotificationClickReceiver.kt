/*
 * Handles a broadcast by opening a fixed app package through its launch intent, in a new task or
 * its existing one; nothing happens when the context is null.
 */
package com.alberix.huilaidian.merchant.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ForegroundNotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.run {
            startActivity(packageManager.getLaunchIntentForPackage("com.chengshipay.chengbao")?.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            })
        }
    }
}
