/*
 * Connects the app to the WeChat SDK and runs a login. createApi builds an IWXAPI already
 * registered under WX_APP_ID. requestWxToken registers a one-shot local receiver before it sends
 * the SendAuth request, so the receiver is in place before the request goes out.
 */
package com.alberix.huilaidian.merchant.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alberix.huilaidian.merchant.fragments.login.LoginFragment
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import net.welvenia.android.uikit.ToastUtils

const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"
const val EXTRA_UNION_ID = "unionId"

fun Context.createApi(): IWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true).apply { registerApp(WX_APP_ID) }

/**
 * Asks WeChat to authorize the user. WXEntryActivity gets the answer, exchanges its code for the
 * unionId and broadcasts ACTION_RECEIVER_WX_TOKEN; the callback runs only when a unionId came back.
 */
fun IWXAPI.requestWxToken(context: Context, callback: (unionId: String) -> Unit) {
    val manager = LocalBroadcastManager.getInstance(context.applicationContext)
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Unregistering first makes the receiver one-shot, so a second broadcast of the same
            // action no longer reaches this callback.
            manager.unregisterReceiver(this)
            intent.getStringExtra(EXTRA_UNION_ID)?.let(callback)
        }
    }
    manager.registerReceiver(receiver, IntentFilter(LoginFragment.ACTION_RECEIVER_WX_TOKEN))
    val req = SendAuth.Req().apply {
        scope = "snsapi_userinfo"
        state = "wx_login"
    }
    // sendReq returns false when the request could not be handed to WeChat. The receiver is then
    // removed so it does not stay registered, and a toast is shown instead.
    if (!sendReq(req)) {
        manager.unregisterReceiver(receiver)
        ToastUtils.showWithContext(context, "请先安装微信")
    }
}
