package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @get:Rule
    val backend = BackendRule()

    private fun cardList(phone: String): Pair<ContainerActivity, () -> android.view.View?> {
        val app = launchLoggedIn(phone)
        app.navController.navigate(MainMeFragmentDirections.actionToUserBankListFragment())
        return app to { app.currentFragment?.view }
    }

    @Test
    fun cardListShowsTheCardsAndBindingGoesThroughTheRealName() {
        val (app, screen) = cardList("13800138000")
        waitShownOn(backend, "****  ****  ****  3445", screen)
        assertTrue(texts(screen()!!).contains("****  ****  ****  4567"))
        tapText(screen()!!, "绑定银行卡")
        waitFor { app.navController.currentDestination?.id == R.id.bindCardFragment }
        assertTrue(backend.server.store().received().any { it.path == "userAuthInfo" })
        assertTrue(texts(screen()!!).contains("李明"))
    }

    @Test
    fun cardDetailSetsTheSettleCardThenUnbindsTheOldOne() {
        val (app, screen) = cardList("13800138000")
        waitShownOn(backend, "****  ****  ****  4567", screen)
        tapRowOf(screen()!!, "****  ****  ****  4567")
        waitShownOn(backend, "设为结算卡", screen)
        tapText(screen()!!, "设为结算卡")
        waitFor { screen()?.let { texts(it).contains("设为结算卡") } == false }
        assertEquals("BC0002", backend.lastRequest("bankCardCashSet")!!.get("bankCardId").asString)

        app.onBackPressedDispatcher.onBackPressed()
        idle()
        waitShownOn(backend, "****  ****  ****  3445", screen)
        tapRowOf(screen()!!, "****  ****  ****  3445")
        waitShownOn(backend, "设为结算卡", screen)
        tapText(screen()!!, "解绑银行卡")
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "解绑")
        waitFor { app.navController.currentDestination?.id == R.id.userBankListFragment }
        waitFor { screen()?.let { texts(it).contains("****  ****  ****  3445") } == false }
        assertEquals("BC0001", backend.lastRequest("bankCardUnBind")!!.get("bankCardId").asString)
        assertTrue(texts(screen()!!).contains("****  ****  ****  4567"))
    }
}
