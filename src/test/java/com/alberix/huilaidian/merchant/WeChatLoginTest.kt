package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun unboundWeChatBindsToMerchantPhoneThenLogsIn() {
        val (app, screen) = loginScreen()
        accountInstallWeChat()
        screen.findViewById<View>(R.id.we_chat_login).performClick()
        val asked = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.tencent.mm", asked.component!!.packageName)
        accountAnswerAsWeChat("wx0001")
        waitFor { app.navController.currentDestination?.id == R.id.weChatUnionLoginFragment }
        assertEquals("oUnion_wx0001", backend.lastRequest("login")!!.get("unionId").asString)

        val bind = app.currentFragment!!.requireView()
        bind.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        bind.type(R.id.input_phone, "13700137000")
        bind.findViewById<View>(R.id.request_verify_code).performClick()
        waitFor { backend.server.store().smsCodes.containsKey("13700137000/7") }
        bind.type(R.id.input_verify_code, "000000x")
        bind.findViewById<View>(R.id.merchant_bind_wx_account).performClick()
        accountConfirm(app, "短信验证码错误")

        bind.type(R.id.input_verify_code, backend.server.store().smsCodes["13700137000/7"]!!)
        bind.findViewById<View>(R.id.merchant_bind_wx_account).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        val sent = backend.lastRequest("wxBind")!!
        assertEquals("13700137000" to "oUnion_wx0001", sent.get("mobileNo").asString to sent.get("unionId").asString)
        assertEquals("U202300000003", getAppUserInfo()!!.usrNo)
    }

    @Test
    fun theBindPageComesBackWhenTheDeviceTurns() {
        val (app, screen) = loginScreen()
        accountInstallWeChat()
        screen.findViewById<View>(R.id.we_chat_login).performClick()
        accountAnswerAsWeChat("wx0001")
        waitFor { app.navController.currentDestination?.id == R.id.weChatUnionLoginFragment }
        // After app.turned(), the current fragment must again be the bind page and must still be
        // able to request the code.
        val bind = app.turned().currentFragment!!.requireView()
        bind.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        bind.type(R.id.input_phone, "13700137000")
        bind.findViewById<View>(R.id.request_verify_code).performClick()
        waitFor { backend.server.store().smsCodes.containsKey("13700137000/7") }
    }
}
