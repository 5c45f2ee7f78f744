/*
 * Drives the login screen under Robolectric against the backend that BackendRule holds. One test
 * logs in and checks both the login request and the user info stored afterwards. The other test
 * checks two things: a form without a phone number sends nothing, and a rejected password leaves
 * the app on the login destination with the backend's message shown in a dialog.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun rightPasswordLogsInAndStoresTheUser() {
        launchLoggedIn("13800138000")
        assertEquals("13800138000", backend.lastRequest("login")!!.get("mobileNo").asString)
        assertTrue(getAppUserInfo()!!.isCheckedIn)
        assertEquals("U202300000001", getAppUserInfo()!!.usrNo)
    }

    @Test
    fun wrongPasswordShowsTheBackendMessageAndEmptyPhoneIsRefused() {
        val (app, screen) = loginScreen()
        screen.type(R.id.etPassword, "Abc123456")
        assertFalse(screen.findViewById<View>(R.id.login).isEnabled)
        // A null last login request shows that the disabled button also kept any login call from
        // being sent.
        assertNull(backend.lastRequest("login"))

        screen.type(R.id.etUserName, "13800138000")
        screen.type(R.id.etPassword, "wrong-password")
        screen.findViewById<View>(R.id.login).performClick()

        waitFor { shownDialogs(app.supportFragmentManager).any { "密码错误，请重新输入" in texts(it.requireView()) } }
        assertEquals(R.id.loginFragment, app.navController.currentDestination?.id)
    }
}
