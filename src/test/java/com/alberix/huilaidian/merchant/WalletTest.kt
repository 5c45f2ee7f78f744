package com.alberix.huilaidian.merchant

import android.view.View
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule
    val backend = BackendRule()

    /** The balance page; nothing native opens it (a mini-program page does), so it is opened by its Directions. */
    private fun balancePage(): Pair<ContainerActivity, View> {
        val app = launchLoggedIn()
        app.navController.navigate(MainMeFragmentDirections.actionToSubsidiesGraph())
        waitFor { app.currentFragment is SubsidiesMainFragment && texts(app.currentFragment!!.requireView()).contains("手续费补贴") }
        return app to app.currentFragment!!.requireView()
    }

    @Test
    fun balanceWithRecordsOfThisMonthFilteredByType() {
        val (app, screen) = balancePage()
        val shown = texts(screen)
        assertTrue(shown.contains("356.80"))
        assertTrue(shown.contains("收入 ¥6.80"))
        assertTrue(shown.contains("支出 ¥50.00"))
        assertFalse(shown.contains("活动奖励"))

        idle(1000)
        screen.findViewById<View>(R.id.select_orderType).performClick()
        idle()
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "余额提现")
        waitFor { backend.lastRequest("point/cashList")?.get("orderType")?.asString == "1" }
        waitFor { !texts(screen).contains("手续费补贴") }
        assertTrue(texts(screen).contains("收入 ¥0.00"))
        assertTrue(texts(screen).contains("余额提现"))
    }
}
