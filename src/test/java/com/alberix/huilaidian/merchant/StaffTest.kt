/*
 * Tests staff management for the logged-in account: the list, deletion through the long-press
 * popup, the detail page with password reset and bound stores, and editing the name from the
 * toolbar menu. It also covers the filter dialog across a device turn and creating an account with
 * a store and device bound. staffList opens the operator graph and returns the activity together
 * with a lambda that reads the current fragment's view on every call. Each check compares the
 * request body recorded by BackendRule with the server store's users after the change.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode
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
        // Navigates straight to the operator graph from the Me fragment's directions, then waits
        // until a known staff row is shown.
        val app = launchLoggedIn("13800138000")
        app.navController.navigate(MainMeFragmentDirections.actionMainMeFragmentToOperatorGraph())
        // A lambda rather than a view: each navigation replaces the fragment, so a view captured
        // once would go stale.
        val screen = { app.currentFragment?.view }
        waitShownOn(backend, "王芳", screen)
        return app to screen
    }

    @Test
    fun staffListDeletesAStaffMemberThroughTheFloatMenu() {
        val (app, screen) = staffList()
        assertTrue(texts(screen()!!).contains("收银员小王"))
        // A long press on the row opens a popup window. Its delete row and then the confirm button
        // in the only dialog are tapped.
        tapRowOf(screen()!!, "王芳", long = true)
        tapRowOf(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "删除")
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "确定")
        // Waits for both the setUp request and the row's removal from the refreshed list.
        waitFor { backend.lastRequest("operator/setUp") != null && screen()?.let { texts(it).contains("王芳") } == false }
        assertEquals("delete", backend.lastRequest("operator/setUp")!!.get("operate").asString)
        // The delete names the member by operateNo M100000001@02. Afterwards the other staff row
        // is still shown and the deleted account is gone from the store.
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
        // The password the app sent must be the one the store now holds for that account.
        assertEquals(sent.get("operatePwd").asString, backend.server.store().userByAccount("13600136000").password)

        // The bound-stores button opens operatorShowMrchFragment, which lists the member's store.
        screen()!!.findViewById<android.view.View>(R.id.btnBindMrch).performClick()
        idle()
        waitShownOn(backend, "明记小吃(人民路店)", screen)
        assertEquals(R.id.operatorShowMrchFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun staffDetailMenuEditsTheStaffMembersName() {
        val (app, screen) = staffList()
        tapRowOf(screen()!!, "王芳")
        waitShownOn(backend, "M100000001@02", screen)
        val toolbar = (app.currentFragment as com.alberix.huilaidian.merchant.contract.BaseFragment).toolbar!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is android.widget.ImageView && it !is android.widget.ImageButton && it.isClickable && it.visibility == View.VISIBLE }.performClick()
        idle()
        tapRowOf(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "修改员工信息")
        waitFor { app.navController.currentDestination?.id == R.id.addOperatorFragment }
        // Looked up anew on each call, and the wait lasts until the form has been filled with the
        // name from the server, so the edit below is not overwritten by that fill.
        val name = { screen()!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName) }
        waitFor { name().text.toString() == "王芳" }
        name().text = "王小芳"
        tapText(screen()!!, "提交")
        waitFor { ShadowToast.getTextOfLatestToast() == "信息修改成功" }
        assertEquals("update", backend.lastRequest("operator/setUp")!!.get("operate").asString)
        assertEquals("王小芳", backend.server.store().userByAccount("13600136000").nickName)
    }

    @Test
    fun theStaffFilterComesBackWhenTheDeviceTurns() {
        val (app, screen) = staffList()
        // Requests already in flight are allowed to finish first, so the count taken after the
        // turn includes only earlier list requests.
        backend.waitQuiet()
        tapToolbarIcon(screen()!!)
        // The dialog is looked up on the activity turned() returns. Confirming it must cause at
        // least one more operator/list request than counted before.
        val turned = app.turned()
        backend.waitQuiet()
        val asked = backend.server.store().received().count { it.path == "operator/list" }
        tapText(shownDialogs(turned.supportFragmentManager).single().requireView(), "确定")
        waitFor { backend.server.store().received().count { it.path == "operator/list" } > asked }
    }

    @Test
    fun newStaffAccountIsCreatedWithTheStoreAndDevicesBoundOnTheBindScreen() {
        val (app, screen) = staffList()
        backend.waitQuiet()
        tapText(screen()!!, "新建员工账号")
        screen()!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName).text = "李雷"
        screen()!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone).text = "13500135000"
        screen()!!.findViewById<View>(R.id.btnBindInfo).performClick()
        idle()
        waitShownOn(backend, "明记小吃(北京路店)", screen)
        (findText(screen()!!, "明记小吃(北京路店)")!!.parent as View).findViewById<View>(R.id.btnMrchCheck).performClick()
        idle()
        tapText(screen()!!, "保存")
        assertEquals(R.id.addOperatorFragment, app.navController.currentDestination?.id)
        assertTrue(texts(screen()!!).contains("1"))
        tapText(screen()!!, "提交")
        accountConfirm(app, "a888888")
        waitFor { ShadowToast.getTextOfLatestToast() == "账号创建成功" }
        // The recorded add request must use the next account number, @03, and carry exactly one
        // store with exactly one device.
        val sent = backend.lastRequest("operator/setUp")!!
        assertEquals("add", sent.get("operate").asString)
        assertEquals("M100000001@03", sent.get("operateNo").asString)
        val store = sent.getAsJsonArray("stoeInfos").single().asJsonObject
        assertEquals("S100000002", store.get("stoeNo").asString)
        assertEquals("TP20230001", store.getAsJsonArray("deviceList").single().asJsonObject.get("devSn").asString)
        assertEquals(R.id.operatorListFragment, app.navController.currentDestination?.id)
        assertEquals("李雷", backend.server.store().userByAccount("M100000001@03").nickName)
    }

    /**
     * Depth-first search that returns the first TextView, buttons and edit fields included, whose
     * whole text equals text. It returns null when nothing matches.
     */
    private fun findText(view: View, text: String): View? = when (view) {
        is android.widget.TextView -> view.takeIf { it.text.toString() == text }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
