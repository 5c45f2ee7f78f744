/*
 * Forwards each non-null broadcast Intent to the listener given at construction; null intents are
 * dropped.
 */
package com.alberix.huilaidian.merchant

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotifyMessageReceiver(private val intentListener: (Intent)->Unit): BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        intent ?: return
        intentListener(intent)
    }
}
