package com.alberix.huilaidian.merchant

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.fragments.subsidieslimit.SubsidiesLimitDetailFragment
import com.alberix.huilaidian.merchant.fragments.subsidieslimit.SubsidiesLimitListFragment
import org.junit.Assert.assertEquals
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
}
