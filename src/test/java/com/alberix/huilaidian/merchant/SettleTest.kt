package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragmentDirections
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettleTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun settlementHomeListsTheMerchantsWithTheirBalances() {
        val app = launchLoggedIn()
        // Reached from the /D0Settle message link
        app.navController.navigate(MainHomeFragmentDirections.actionHomeToSettled0Graph())
        waitFor { app.navController.currentDestination?.id == R.id.settleMrchListFragment && texts(app.currentFragment!!.requireView()).contains("明记小吃店") }
        assertNotNull(backend.lastRequest("settle/settleHomePage"))
        val shown = texts(app.currentFragment!!.requireView()).map { it.replace(",", "") }
        assertTrue(shown.toString(), shown.containsAll(listOf("¥1286.50", "¥356.00")))
    }
}
