package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StaffTest {
    @get:Rule
    val backend = BackendRule()

    /** The boss opens staff management (the 我的店员 mini-program page hands over to the native list). */
    private fun staffList(): Pair<ContainerActivity, () -> android.view.View?> {
        val app = launchLoggedIn("13800138000")
        app.navController.navigate(MainMeFragmentDirections.actionMainMeFragmentToOperatorGraph())
        val screen = { app.currentFragment?.view }
        waitShownOn(backend, "王芳", screen)
        return app to screen
    }

    @Test
    fun staffListDeletesAStaffMemberThroughTheFloatMenu() {
        val (app, screen) = staffList()
        assertTrue(texts(screen()!!).contains("收银员小王"))
        tapRowOf(screen()!!, "王芳", long = true)
        tapRowOf(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "删除")
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "确定")
        waitFor { backend.lastRequest("operator/setUp") != null && screen()?.let { texts(it).contains("王芳") } == false }
        assertEquals("delete", backend.lastRequest("operator/setUp")!!.get("operate").asString)
        assertEquals("M100000001@02", backend.lastRequest("operator/setUp")!!.get("operateNo").asString)
        assertTrue(texts(screen()!!).contains("收银员小王"))
        assertNull(backend.server.store().userByAccount("13600136000"))
    }

    @Test
    fun staffDetailResetsThePasswordAndShowsTheBoundStores() {
        val (app, screen) = staffList()
        tapRowOf(screen()!!, "王芳")
        waitShownOn(backend, "M100000001@02", screen)
        tapText(screen()!!, "重置密码")
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "确定")
        waitFor { ShadowToast.getTextOfLatestToast() == "密码重置成功" }
        val sent = backend.lastRequest("operator/pwdReset")!!
        assertEquals("M100000001@02", sent.get("operateNo").asString)
        assertEquals(sent.get("operatePwd").asString, backend.server.store().userByAccount("13600136000").password)

        screen()!!.findViewById<android.view.View>(R.id.btnBindMrch).performClick()
        idle()
        waitShownOn(backend, "明记小吃(人民路店)", screen)
        assertEquals(R.id.operatorShowMrchFragment, app.navController.currentDestination?.id)
    }
}
