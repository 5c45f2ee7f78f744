/*
 * Receives WeChat's reply to a sign-in request and turns it into a union id. It broadcasts that id
 * locally with LoginFragment's action, then closes itself. Each path that handles a reply or
 * request ends in finish.
 */
package com.alberix.huilaidian.merchant.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alberix.huilaidian.merchant.fragments.login.LoginFragment
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import weixin.WxSignIn

/** Opened by WeChat with its answer to requestWxToken. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = createApi()
        // An intent WeChat cannot handle closes the activity at once.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the intent now being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) = finish()

    override fun onResp(resp: BaseResp?) {
        // A code exists only for a SendAuth reply with ERR_OK; a cancel, a denial or another reply
        // type gives null.
        val code = (resp as? SendAuth.Resp)?.takeIf { it.errCode == BaseResp.ErrCode.ERR_OK }?.code
        // Any exception from the exchange yields null, so a failure still reaches the login page
        // as a null id.
        sendUnionId(code?.let { runCatching { WxSignIn.unionId(WX_APP_ID, it) }.getOrNull() })
    }

    private fun sendUnionId(unionId: String?) {
        // Sent even when the id is null, so the listener always hears back once the reply is
        // handled.
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent(LoginFragment.ACTION_RECEIVER_WX_TOKEN).putExtra(EXTRA_UNION_ID, unionId))
        finish()
    }
}
