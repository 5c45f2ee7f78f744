/*
 * Walks the settings pages of a logged-in user: password change, moving the account to a new
 * phone, WeChat bind and unbind, account cancellation, the about page with the consent switch, and
 * logout. settings() opens the settings page and waits for the backend to go quiet. logInAgain
 * finishes the flows that end on the login screen and proves that the new login holds. Results are
 * checked three ways: the confirm dialog's text, the last request the backend received, and the
 * fake store's user records. SMS codes are read from the store keyed by phone and type: "5" for
 * phone change, "8" for cancellation.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.EditText
import com.alberix.huilaidian.merchant.utils.mmkv
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsAccountTest {
    @get:Rule
    val backend = BackendRule()

    /** Logs in, opens the Me tab and taps its settings item. */
    private fun settings(): ContainerActivity {
        val app = launchLoggedIn()
        app.findViewById<View>(R.id.menuMe).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.mainMeFragment }
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemSettings).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.settingsFragment }
        idle(100)
        // the Me and settings pages' answers have come (the message list asks twice, in turn): one asked after a
        // logout would answer with the former login's offline event, which the next login's home page shows
        backend.waitQuiet()
        return app
    }

    /**
     * A getter, so each read goes to the current backend's store.
     */
    private val store get() = backend.server.store()

    /** Logs in again on the login screen the app went back to: the home page shows, and stays. */
    private fun logInAgain(app: ContainerActivity, phone: String = "13800138000", password: String = "Abc123456") {
        val screen = app.currentFragment!!.requireView()
        screen.type(R.id.etUserName, phone)
        screen.type(R.id.etPassword, password)
        screen.findViewById<View>(R.id.login).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        // the home page's answers have come: it asked them with the new login's token, which holds
        backend.waitQuiet()
        assertEquals(R.id.nav_home_flag, app.navController.currentDestination?.id)
        // isCheckedIn on the saved user info confirms that the login was stored, not only that the
        // page changed.
        assertTrue(getAppUserInfo()!!.isCheckedIn)
    }

    /**
     * Sets the text of a form input row found by its id.
     */
    private fun View.input(id: Int, text: String) {
        findViewById<UIKitFormItemInput>(id).text = text
    }

    @Test
    fun changePasswordThenLogInAgain() {
        val app = settings()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_modify_pwd).performClick()
        idle()
        val screen = app.currentFragment!!.requireView()
        // the toolbar title, each row's label and the inputs' hints show
        assertTrue(contrastBehind(screen, "修改密码") >= 3)
        assertTrue(texts(screen).containsAll(listOf("原密码", "新密码", "确认密码")))
        // The hint is read from the EditText inside the row, found by the uikit library's own id.
        assertEquals("请输入原密码", screen.findViewById<View>(R.id.itemOldPwd).findViewById<EditText>(net.welvenia.android.uikit.R.id.uikit_form_input).hint)
        screen.input(R.id.itemOldPwd, "Wrong1234")
        screen.input(R.id.itemNewPwd, "New12345a")
        screen.input(R.id.itemConfirmPwd, "New12345a")
        screen.findViewById<View>(R.id.commit).performClick()
        // The dialog refuses the wrong old password and the screen stays, so the same views are
        // reused for the second attempt.
        accountConfirm(app, "原密码错误")

        screen.input(R.id.itemOldPwd, "Abc123456")
        screen.findViewById<View>(R.id.commit).performClick()
        accountConfirm(app, "密码修改成功，请重新登入")
        // Success ends the session: the app returns to login and sends logout.
        waitFor { app.navController.currentDestination?.id == R.id.loginFragment }
        waitFor { backend.lastRequest("logout") != null }
        val sent = backend.lastRequest("modifyPassword")!!.get("newPassword").asString
        // The store keeps whatever the client sent as newPassword, so the two are compared as sent
        // rather than against the typed text.
        assertEquals(sent, store.userByAccount("13800138000").password)
        logInAgain(app, password = "New12345a")
    }

    @Test
    fun changeAccountPhoneInTwoSteps() {
        val app = settings()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_account_bind).performClick()
        idle()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_user_phone).performClick()
        idle()
        val old = app.currentFragment!!.requireView()
        // The code button sits inside the verify-code row and is found by the library's id; this
        // first step sends a code to the current phone.
        old.findViewById<View>(R.id.itemVerifyCode).findViewById<View>(R.id.uikit_form_code_button).performClick()
        waitFor { store.smsCodes.containsKey("13800138000/5") }
        old.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).text = "000000"
        old.findViewById<View>(R.id.btnCommit).performClick()
        accountConfirm(app, "短信验证码错误")
        // The refused code is replaced by the stored one, and the second step opens only after it
        // passes.
        old.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).text = store.smsCodes["13800138000/5"]
        old.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.userPhoneModify2Fragment }
        idle()

        val new = app.currentFragment!!.requireView()
        new.findViewById<UIKitFormTextVerifyCode>(R.id.itemNewPhone).text = "13500135000"
        new.findViewById<View>(R.id.itemVerifyCode).findViewById<View>(R.id.uikit_form_code_button).performClick()
        waitFor { store.smsCodes.containsKey("13500135000/5") }
        new.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).text = store.smsCodes["13500135000/5"]
        new.findViewById<View>(R.id.btnCommit).performClick()
        accountConfirm(app, "手机号修改成功，请重新登录")
        waitFor { app.navController.currentDestination?.id == R.id.loginFragment }
        assertEquals("2", backend.lastRequest("mobileModify")!!.get("busType").asString)
        // The new phone maps to the same usrNo, so the account moved rather than a new one being
        // made.
        assertEquals("U202300000001", store.userByAccount("13500135000").usrNo)
        logInAgain(app, "13500135000")
    }

    @Test
    fun bindAndUnbindWeChat() {
        val app = settings()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_account_bind).performClick()
        idle()
        val screen = app.currentFragment!!.requireView()
        val item = screen.findViewById<UIKitFormItemText>(R.id.item_wx_bind_status)
        assertEquals("去绑定", item.text.toString())
        accountInstallWeChat()
        item.performClick()
        // Stands in for the WeChat app answering with the given code; the status row turns to the
        // unbind text once the backend accepts.
        accountAnswerAsWeChat("acct01")
        waitFor { item.text.toString() == "解除绑定" }
        assertEquals("oUnion_acct01", backend.lastRequest("wxBind")!!.get("unionId").asString)
        assertEquals("oUnion_acct01", store.userByAccount("13800138000").unionId)

        item.performClick()
        // Unbinding asks for confirmation first, and the stored unionId is cleared afterwards.
        accountConfirm(app, "确定要解绑微信？", "解绑")
        waitFor { item.text.toString() == "去绑定" }
        assertNotNull(backend.lastRequest("wxUnBind"))
        assertNull(store.userByAccount("13800138000").unionId)
    }

    @Test
    fun cancelAccountWithSmsCodeAndPassword() {
        val app = settings()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_privacy_manager).performClick()
        idle()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_cancel_registration).performClick()
        idle()
        app.currentFragment!!.requireView().findViewById<View>(R.id.apply_cancel).performClick()
        idle()
        val screen = app.currentFragment!!.requireView()
        screen.findViewById<View>(R.id.itemVerifyCode).findViewById<View>(R.id.uikit_form_code_button).performClick()
        waitFor { store.smsCodes.containsKey("13800138000/8") }
        screen.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerifyCode).text = store.smsCodes["13800138000/8"]
        // Right code and wrong password: the refusal comes as a toast, not a dialog.
        screen.findViewById<UIKitFormTextVerifyCode>(R.id.itemLoginPwd).text = "Wrong1234"
        screen.findViewById<View>(R.id.cancelRegistration).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "密码错误，请重新输入" }

        screen.findViewById<UIKitFormTextVerifyCode>(R.id.itemLoginPwd).text = "Abc123456"
        screen.findViewById<View>(R.id.cancelRegistration).performClick()
        accountConfirm(app, "注销成功", "回到登录页")
        waitFor { app.navController.currentDestination?.id == R.id.loginFragment }
        assertNotNull(backend.lastRequest("cancelRegistration")!!.get("password"))
        // The user record is gone from the store after cancellation.
        assertNull(store.userByAccount("13800138000"))
    }

    @Test
    fun aboutOpensAgreementAndPersonInfoConsentIsKept() {
        val app = settings()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_about_us).performClick()
        idle()
        waitFor { backend.lastRequest("version") != null }
        app.currentFragment!!.requireView().findViewById<View>(R.id.tvPrivacyAgreement).performClick()
        idle()
        assertEquals(R.id.webViewFragment, app.navController.currentDestination?.id)
        // Two backs: out of the web view, then out of the about page, to settings.
        app.onBackPressedDispatcher.onBackPressed()
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        waitFor { app.navController.currentDestination?.id == R.id.settingsFragment }
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_privacy_manager).performClick()
        idle()
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_person_info_auth).performClick()
        idle()
        app.currentFragment!!.requireView().findViewById<View>(R.id.uikit_form_toggle).performClick()
        accountConfirm(app, "温馨提示", "同意")
        // Consent is kept in MMKV under a key ending in the user's usrNo, so it is held per user.
        assertEquals(true, mmkv()!!.getBoolean("KEY_PERSON_INFO_AUTHU202300000001", false))
    }

    @Test
    fun logOutFromSettings() {
        val app = settings()
        val token = getAppUserInfo()!!.tokenId
        app.currentFragment!!.requireView().findViewById<View>(R.id.menu_logout).performClick()
        idle()
        accountConfirm(app, "是否退出登录？")
        waitFor { app.navController.currentDestination?.id == R.id.loginFragment }
        assertNotNull(backend.lastRequest("logout"))
        // The old token no longer finds a user in the store, and logInAgain then shows that a
        // fresh login works.
        assertNull(backend.server.store().userByToken(token))
        logInAgain(app)
    }
}
