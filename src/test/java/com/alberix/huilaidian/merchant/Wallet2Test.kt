package com.alberix.huilaidian.merchant

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesDetailFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesMainFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesTransFlowDetailFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesTransFlowListFragment
import com.alberix.huilaidian.merchant.fragments.subsidieslimit.SubsidiesLimitDetailFragment
import com.alberix.huilaidian.merchant.fragments.subsidieslimit.SubsidiesLimitListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Wallet2Test {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun subsidyQuotasFromTheHomeMenuAndOneMerchantsQuotaPerChannel() {
        val app = launchLoggedIn()
        backend.waitQuiet()
        tapText(app.currentFragment!!.requireView(), "补贴额度")
        waitFor { app.currentFragment is SubsidiesLimitListFragment && texts(app.currentFragment!!.requireView()).contains("明记小吃店") }
        assertEquals("1", backend.lastRequest("activityMercList")!!.get("currentPage").asString)
        tapRowOf(app.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView), "明记小吃店")
        waitFor { app.currentFragment is SubsidiesLimitDetailFragment && backend.lastRequest("activityMercDetail") != null }
        assertEquals("M100000001", backend.lastRequest("activityMercDetail")!!.get("mercNo").asString)
        val detail = app.currentFragment!!.requireView()
        waitFor { texts(detail).contains("400.00") }
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("明记小吃店", "按交易金额补贴", "640.00元", "240.00")))
    }

    @Test
    fun subsidyRecordsTradesAndOneTradesDetail() {
        val app = launchLoggedIn()
        // the balance page is opened by a mini-program page, so by its Directions
        app.navController.navigate(MainMeFragmentDirections.actionToSubsidiesGraph())
        waitFor { app.currentFragment is SubsidiesMainFragment && texts(app.currentFragment!!.requireView()).contains("手续费补贴") }
        tapRowOf(app.currentFragment!!.requireView().findViewById(R.id.lvBillList), "手续费补贴")
        waitFor { app.currentFragment is SubsidiesDetailFragment && texts(app.currentFragment!!.requireView()).contains("交易流水") }
        tapRowOf(app.currentFragment!!.requireView(), "交易流水")
        waitFor { app.currentFragment is SubsidiesTransFlowListFragment && texts(app.currentFragment!!.requireView()).contains("+42.00") }
        assertEquals("CN0003", backend.lastRequest("tradeList")!!.get("cashNo").asString)
        val trades = texts(app.currentFragment!!.requireView())
        assertTrue(trades.toString(), trades.contains("+18.50"))
        assertFalse(trades.contains("+36.00"))
        tapRowOf(app.currentFragment!!.requireView(), "+42.00")
        waitFor { app.currentFragment is SubsidiesTransFlowDetailFragment && texts(app.currentFragment!!.requireView()).contains("W0000000002") }
        assertEquals("W0000000002", backend.lastRequest("tradeDetail")!!.get("payNo").asString)
        assertTrue(texts(app.currentFragment!!.requireView()).contains("明记小吃店"))
    }
}
