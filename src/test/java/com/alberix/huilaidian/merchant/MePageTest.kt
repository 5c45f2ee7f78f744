/*
 * Opens the Me tab after login and checks three things: the page requests userInfo and
 * point/myIncentive, it shows the name and phone from the backend, and it shows a balance with two
 * decimals.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MePageTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun meTabShowsProfileAndBalanceFromTheBackend() {
        val app = launchLoggedIn()
        // The request count is taken before the tap, so the later path check looks only at calls
        // made after it and ignores the ones from login.
        val before = backend.server.store().received().size
        app.findViewById<View>(R.id.menuMe).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.mainMeFragment }
        idle(100)
        val paths = { backend.server.store().received().drop(before).map { it.path } }
        waitFor { listOf("userInfo", "point/myIncentive").all { it in paths() } }
        val view = app.currentFragment!!.requireView()
        // The balance must be digits, with optional thousands commas, followed by exactly two
        // decimals.
        waitFor { view.findViewById<TextView>(R.id.tvBalance).text.matches(Regex("[0-9,]+\\.\\d{2}")) }
        assertEquals("明记老板", view.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("13800138000", view.findViewById<TextView>(R.id.tvUserPhone).text.toString())
    }
}
