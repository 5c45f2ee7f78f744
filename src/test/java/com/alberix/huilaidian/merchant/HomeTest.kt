/*
 * Robolectric tests for the home page of the boss account 13800138000 and the operator account
 * 13900139000: takings, day switching, the staff trade list, banners and the function grid. Tests
 * add trades or adverts to the backend store after launch and pull the page down to reload, then
 * wait for the figures the seeded data implies. pullDown waits for the refresh layout to settle
 * before starting another refresh. Amounts are compared as the text the TextViews show.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Text of the TextView with the given id; fails if that id is missing from the view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Pulls the home page down once its former refresh has settled. */
    private fun pullDown(home: View) {
        val layout = home.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // autoRefresh starts nothing while a refresh is still running, so this waits for the None
        // state first.
        waitFor { layout.state == RefreshState.None }
        layout.autoRefresh()
        idle()
    }

    @Test
    fun pullingDownShowsANewTradeInTheTakingsAndTheWaterList() {
        val home = launchLoggedIn("13800138000").currentFragment!!.requireView()
        home.findViewById<View>(R.id.ivEye).performClick()
        waitFor { home.text(R.id.tvBusVolume) == "96.50" && home.text(R.id.tvFirAmt) == "36.00" }
        // LocalDate prints as yyyy-MM-dd; 23:58 places the new trade after the seeded trades of
        // the day.
        val at = "${LocalDate.now()} 23:58:00"
        backend.server.store().trades.add(JsonParser.parseString("""{"tradeWaterId": "W0000000099", "tradeStatus": "2", "tradeType": "1", "tradeWay": "WX",
            "tradeAmt": "10.00", "customerName": "顾客Z", "internalShopCode": "M100000001", "tradeBeginDate": "$at", "tradeEndDate": "$at"}"""))
        pullDown(home)
        // 96.50 + 10.00 = 106.50, and the new 10.00 trade, being the latest, replaces 36.00 in
        // tvFirAmt.
        waitFor { home.text(R.id.tvFirAmt) == "10.00" && home.text(R.id.tvBusVolume) == "106.50" }
    }

    @Test
    fun pullingDownShowsANewBannerAndOnlyTheBanners() {
        val home = launchLoggedIn("13800138000").currentFragment!!.requireView()
        // Waits for the launch requests first, so before counts only what precedes the pull.
        backend.waitQuiet()
        val store = backend.server.store()
        store.adverts.add(JsonParser.parseString("""{"adsId": "AD0004", "adsTitle": "开学季", "adsType": "1", "adsPattern": "1", "adsPosition": "1",
            "adsImgUrl": "http://127.0.0.1:1/ads/banner-school.png", "adsInvalidDate": "2099-12-31 23:59:59"}"""))
        val before = store.received().size
        pullDown(home)
        val banner = { home.findViewById<Banner<*, *>>(R.id.ad_banner).adapter }
        // The seeded AD0002 plus the new AD0004 make 2.
        waitFor { banner().realCount == 2 }
        backend.waitQuiet()
        assertEquals(setOf("AD0002", "AD0004"), (0 until banner().realCount).map { (banner().getRealData(it) as AdsDetail).adsId }.toSet())
        // the start-up and dialog adverts are never asked for into the banner's list
        assertTrue(store.received().drop(before).filter { it.path == "adsCenter/adsList" }.all { it.reqDetail.has("adsPattern") })
    }

    @Test
    fun bossSeesTodaysTakingsFromTheTradesAndSwitchesDays() {
        val home = launchLoggedIn("13800138000").currentFragment!!.requireView()
        waitFor { home.text(R.id.tvFirAmt) == "36.00" }
        home.findViewById<View>(R.id.ivEye).performClick()
        // today's paid trades (status 2): 18.50 + 42.00 + 36.00, by customers A, B, A
        waitFor { home.text(R.id.tvBusVolume) == "96.50" }
        // Customers A, B and A again count as 2 distinct customers.
        assertEquals("2", home.text(R.id.tvCustomerNum))
        assertEquals("今日营业额(元)", home.text(R.id.tvHomeTitleAccount))
        assertFalse(home.findViewById<View>(R.id.llNextDay).isShown)
        // The partly refunded 25.00 trade, which the operator's list shows, appears nowhere on the
        // boss home.
        assertFalse(texts(home).contains("25.00"))

        home.findViewById<View>(R.id.llPreviousDay).performClick()
        val yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        waitFor { home.text(R.id.tvBusVolume) == "178.80" }
        // The chosen day is sent as tradeDate in BASIC_ISO_DATE form, yyyyMMdd.
        assertEquals(yesterday, backend.lastRequest("v3/statistics/summary")!!.get("tradeDate").asString)
        assertEquals("当日营业额(元)", home.text(R.id.tvHomeTitleAccount))
        assertTrue(home.findViewById<View>(R.id.llNextDay).isShown)
        assertTrue(home.findViewById<View>(R.id.reportAndWater).isShown)
        // The boss gets report and water navigation instead of the staff list.
        assertFalse(home.findViewById<View>(R.id.lineStaffWater).isShown)
    }

    @Test
    fun operatorSeesTheStaffWaterListWithoutDaySwitch() {
        val home = launchLoggedIn("13900139000").currentFragment!!.requireView()
        val list = home.findViewById<RecyclerView>(R.id.recyclerStaffWater)
        // the list as the screen lays it out
        waitFor { list.isShown && list.height > 0 && list.childCount == 4 }
        // today's paid (2) and partly refunded (3) trades, newest first; the failed 15.00 is left out
        assertEquals(listOf("36.00", "25.00", "42.00", "18.50"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvWaterAmt).text.toString() })
        assertTrue(home.findViewById<View>(R.id.llStream).isShown)
        // Operators get no previous-day switch.
        assertFalse(home.findViewById<View>(R.id.llPreviousDay).isShown)
        assertFalse(home.findViewById<View>(R.id.reportAndWater).isShown)
        assertTrue(texts(home).contains("记账本"))
    }

    @Test
    fun operatorsWaterListShowsATradeWithoutItsEndDate() {
        backend.server.store().trades.add(JsonParser.parseString("""{"tradeWaterId": "W0000000097", "tradeStatus": "2", "tradeType": "1", "tradeWay": "WX",
            "tradeAmt": "7.00", "internalShopCode": "M100000001", "tradeBeginDate": "${LocalDate.now()} 00:00:30"}"""))
        val home = launchLoggedIn("13900139000").currentFragment!!.requireView()
        val list = home.findViewById<RecyclerView>(R.id.recyclerStaffWater)
        // The trade with no tradeEndDate still gets a row, making 5.
        waitFor { list.isShown && list.height > 0 && list.childCount == 5 }
        assertTrue((0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tvWaterAmt).text.toString() == "7.00" })
    }

    @Test
    fun functionGridFollowsTheRoleAndOpensItsPage() {
        val app = launchLoggedIn("13800138000")
        val home = app.currentFragment!!.requireView()
        assertTrue(texts(home).containsAll(listOf("手机收款", "流水查询", "账单查询", "设备激活", "员工管理", "结算设置", "交易退款")))
        tapText(home, "员工管理")
        // Checks the parent graph, because 员工管理 lands on a destination inside operator_graph.
        assertEquals(R.id.operator_graph, app.navController.currentDestination!!.parent!!.id)
    }
}
