package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import net.welvenia.android.uikit.form.UIKitFormItemInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Home2Test {
    @get:Rule
    val backend = BackendRule()

    private val store get() = backend.server.store()

    @Test
    fun bossHomeShowsTheSubsidyQuotaAndDeviceWidgets() {
        val app = launchLoggedIn("13800138000")
        val home = app.currentFragment!!.requireView()
        val device = { home.findViewById<View>(R.id.lineDevice).findViewById<TextView>(R.id.tvHomeDevice)?.text?.toString() }
        // 明记小吃店's stores S100000001 (2 devices) and S100000002 (1); its quota used: 360.00 of 1000.00
        waitFor { device() == "3" }
        assertEquals("360.00", home.findViewById<View>(R.id.lineSubsidy).findViewById<TextView>(R.id.tvUsedAmt).text.toString())
        val quotas = home.findViewById<View>(R.id.lineSubsidyLimit).findViewById<ViewPager2>(R.id.viewPager)
        waitFor { quotas.adapter?.itemCount == 1 }
        assertEquals("3", backend.lastRequest("activityMercList")!!.get("pageSize").asString)
        assertTrue(home.findViewById<View>(R.id.lineBossWidgets).isShown)

        home.findViewById<View>(R.id.frSubsidyNav).performClick()
        idle()
        assertEquals(R.id.subsidiesLimitListFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun passwordUnchangedForLongIsChangedRightAfterLogin() {
        val (app, screen) = loginScreen()
        screen.type(R.id.etUserName, "13500135100")
        screen.type(R.id.etPassword, "Abc123456")
        screen.findViewById<View>(R.id.login).performClick()
        accountConfirm(app, "检测到您长时间未修改密码，为了保障您的账户安全，请重新设置密码", "修改密码")
        assertEquals(R.id.modifyPasswordFragment, app.navController.currentDestination?.id)
        idle()
        val form = app.currentFragment!!.requireView()
        form.findViewById<UIKitFormItemInput>(R.id.itemOldPwd).text = "Abc123456"
        form.findViewById<UIKitFormItemInput>(R.id.itemNewPwd).text = "Changed88a"
        form.findViewById<UIKitFormItemInput>(R.id.itemConfirmPwd).text = "Changed88a"
        form.findViewById<View>(R.id.commit).performClick()
        accountConfirm(app, "密码修改成功")
        assertEquals(backend.lastRequest("modifyPassword")!!.get("newPassword").asString, store.userByAccount("13500135100").password)
        waitFor { app.navController.currentDestination?.id == R.id.loginFragment }

        val login = app.currentFragment!!.requireView()
        login.type(R.id.etUserName, "13500135100")
        login.type(R.id.etPassword, "Changed88a")
        login.findViewById<View>(R.id.login).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        backend.waitQuiet()
        assertFalse(shownDialogs(app.supportFragmentManager).any { "修改密码" in texts(it.requireView()) })
    }

}
