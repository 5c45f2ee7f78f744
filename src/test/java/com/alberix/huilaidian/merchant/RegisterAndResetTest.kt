/*
 * Covers registration and password reset, each of which needs an image code and then an SMS code.
 * The codes are read from the fake backend's store. imgCodes is keyed by phone, and smsCodes by
 * phone and type joined with a slash: "1" for registration, "2" for reset. askCodes runs the
 * shared image-code step, including one refused attempt. The tests then fill the form, confirm the
 * result dialog, and check the request and the store.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterAndResetTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so each use reads the store of the running backend.
     */
    private val store get() = backend.server.store()

    @Test
    fun registerWithImageAndSmsCode() {
        val (app, login) = loginScreen()
        login.findViewById<View>(R.id.registerLogin).performClick()
        idle()
        val screen = app.currentFragment!!.requireView()
        screen.type(R.id.account, "13300133000")
        askCodes(app, screen, "13300133000", "1", R.id.tv_getVerifyCode)
        // The SMS code is taken from the store only after askCodes has waited for it to appear.
        screen.type(R.id.verification_code, store.smsCodes["13300133000/1"]!!)
        screen.type(R.id.new_password, "Qwe12345")
        screen.type(R.id.confirm_password, "Qwe12345")
        screen.findViewById<View>(R.id.checkBox).performClick()
        screen.findViewById<View>(R.id.btnRegister).performClick()

        accountConfirm(app, "注册成功")
        // A new registration ends on the home page without a separate login.
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        assertEquals("13300133000", backend.lastRequest("register")!!.get("mobileNo").asString)
        assertNotNull(store.userByAccount("13300133000"))
    }

    @Test
    fun resetForgottenPasswordThenLogInWithIt() {
        val (app, login) = loginScreen()
        login.findViewById<View>(R.id.forgetPwd).performClick()
        idle()
        val screen = app.currentFragment!!.requireView()
        screen.type(R.id.account, "13800138000")
        askCodes(app, screen, "13800138000", "2", R.id.tv_getVerifyCode)
        screen.type(R.id.new_password, "Xyz98765")
        screen.type(R.id.confirm_password, "Xyz98765")
        // A wrong code goes first, to see the refusal, and then the stored one; the password
        // fields keep what was typed.
        screen.type(R.id.verification_code, "999999x")
        screen.findViewById<View>(R.id.commit).performClick()
        accountConfirm(app, "短信验证码错误")

        screen.type(R.id.verification_code, store.smsCodes["13800138000/2"]!!)
        screen.findViewById<View>(R.id.commit).performClick()
        accountConfirm(app, "密码已修改，请重新登录")
        assertEquals("13800138000", backend.lastRequest("resetPassword")!!.get("mobileNo").asString)

        // After the reset the app is back on the login screen, where the new password logs in.
        val again = app.currentFragment!!.requireView()
        again.type(R.id.etUserName, "13800138000")
        again.type(R.id.etPassword, "Xyz98765")
        again.findViewById<View>(R.id.login).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
    }

    /** Taps the image code, first types a wrong one (refused on the screen), then the right one, and asks for the SMS code. */
    private fun askCodes(app: ContainerActivity, screen: View, phone: String, type: String, smsButton: Int) {
        screen.findViewById<View>(R.id.iv_verify).performClick()
        // The image code is in the store only once the tap's request has been answered; the idle
        // then lets the image show.
        waitFor { store.imgCodes.containsKey(phone) }
        idle(100)
        screen.type(R.id.et_img_verification_code, "abcd")
        screen.findViewById<View>(smsButton).performClick()
        accountConfirm(app, "图形码错误")
        screen.type(R.id.et_img_verification_code, store.imgCodes[phone]!!)
        screen.findViewById<View>(smsButton).performClick()
        waitFor { store.smsCodes.containsKey("$phone/$type") }
        idle(100)
    }
}

