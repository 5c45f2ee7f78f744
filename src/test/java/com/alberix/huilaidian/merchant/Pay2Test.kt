/*
 * Drives the logged-in app under Robolectric against the backend held by BackendRule. One test
 * seeds a second merchant and a trade for it, opens the per-merchant trade sums and follows that
 * merchant into its transaction list. The other tags two of today's trades with device serials,
 * switches the bills list to months, and follows the month into its detail chart and then the
 * per-device bill list. Each step waits on what the screen shows or on the last request the
 * backend received, then checks that request's fields.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alberix.huilaidian.merchant.fragments.bills.BillDetailFragment
import com.alberix.huilaidian.merchant.fragments.bills.DeviceBillsListFragment
import com.alberix.huilaidian.merchant.fragments.transflow.TradeSumListFragment
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class Pay2Test {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun tradeSumPerMerchantOpensThatMerchantsTransactions() {
        // the boss has a second merchant, which took 12.00 today
        val store = backend.server.store()
        // usrNo is the logged-in user's, so the user now has two merchants; M100000002 is the key
        // the trade below points at through internalShopCode.
        store.merchants.add(json("""{"usrNo": "U202300000001", "mercNo": "M100000002", "mercName": "明记饮品店", "mercType": "1"}"""))
        // Dated today at 10:00 so it falls in today's sum; its 12.00 is what the merchant's row
        // and its transaction list must show.
        store.trades.add(json("""{"tradeBeginDate": "${LocalDate.now()} 10:00:00", "tradeWaterId": "W0000000099", "tradeStatus": "2", "tradeType": "1", "tradeWay": "WX",
            "tradeAmt": "12.00", "internalShopCode": "M100000002", "mercName": "明记饮品店", "shopCode": "S100000009", "storeName": "明记饮品(人民路店)"}"""))
        val app = launchLoggedIn()
        backend.waitQuiet()
        tapText(app.currentFragment!!.requireView(), "流水查询")
        waitFor { app.currentFragment is TradeSumListFragment && texts(app.currentFragment!!.requireView()).contains("明记饮品店") }
        // The sums request is checked for type "1". The first merchant's 96.50 is 18.50 + 42.00 +
        // 36.00, today's three seeded trades, and it is listed beside the new 12.00.
        assertEquals("1", backend.lastRequest("mercTradeSum")!!.get("type").asString)
        val sums = texts(app.currentFragment!!.requireView())
        assertTrue(sums.toString(), sums.containsAll(listOf("明记小吃店", "96.50", "明记饮品店", "12.00")))
        // Tapping the row must open the transaction list narrowed to that merchant: the list shows
        // +12.00 and the tradeList request carries the merchant's mercNo.
        tapRowOf(app.currentFragment!!.requireView(), "明记饮品店")
        waitFor { app.navController.currentDestination?.id == R.id.flowListFragment && texts(app.currentFragment!!.requireView()).contains("+12.00") }
        assertEquals("M100000002", backend.lastRequest("tradeList")!!.get("mercNo").asString)
    }

    @Test
    fun monthBillDetailWithItsDailyLineAndTheDeviceList() {
        // today's 18.50 and 42.00 were taken on the counter speaker and the POS; the store has three more devices
        val store = backend.server.store()
        // Gives two of today's existing trades a device serial, so the per-device bills have
        // trades to show for those two serials.
        store.trades.map { it.asJsonObject }.forEach {
            when (it.get("tradeWaterId").asString) { "W0000000001" -> it.addProperty("devSn", "SPK20230001"); "W0000000002" -> it.addProperty("devSn", "POS20230001") }
        }
        // Adds three boxes, BOX20230001 to BOX20230003, with no trades; they still count among the
        // rows checked at the end.
        for (n in 1..3) store.devices.add(json("""{"stoeNo": "S100000001", "devName": "扫码盒子", "devType": "1", "devSn": "BOX2023000$n", "bindStatus": "1", "trmNo": "T000010$n"}"""))
        val app = launchLoggedIn()
        tapText(app.currentFragment!!.requireView(), "账单查询")
        waitFor { app.navController.currentDestination?.id == R.id.billsListFragment }
        val bills = app.currentFragment!!.requireView()
        backend.waitQuiet()
        // the list's pull-to-refresh has settled, so a new filter refreshes it
        waitFor { bills.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.billSmartRefreshLayout).state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        bills.findViewById<View>(R.id.itemType).performClick()
        idle()
        // single() fails unless exactly one dialog is shown, so the type picker must be the only
        // one open.
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "月账")
        // Year and month, taken as the first seven characters of an ISO date; the month row shows
        // this form and it is sent as billDate.
        val month = LocalDate.now().toString().substring(0, 7)
        val list = bills.findViewById<ViewGroup>(R.id.recyclerView)
        // Waits until the first row is the current month, meaning the month query has been
        // answered and drawn; the request then carries billType "2", where the day list sends "1".
        waitFor { list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.tvTime).text.toString() == month }
        assertEquals("2", backend.lastRequest("billList")!!.get("billType").asString)
        // Kept so the detail's total can be compared with the list row.
        val monthAmount = list.getChildAt(0).findViewById<TextView>(R.id.tvAmount).text.toString()
        list.getChildAt(0).performClick()
        idle()

        // Both the detail fragment and its chart request must be in before the views are read.
        waitFor { app.currentFragment is BillDetailFragment && backend.lastRequest("billLineChart") != null }
        val detail = app.currentFragment!!.requireView()
        waitFor { detail.findViewById<LineChart>(R.id.amountChart).data != null && texts(detail).contains("实收 ¥42.00") }
        assertEquals(month, backend.lastRequest("billDetail")!!.get("billDate").asString)
        assertEquals(monthAmount, detail.findViewById<TextView>(R.id.tvTransAmt).text.toString())
        // today's point of the daily line is today's takings
        assertEquals(96.5f, detail.findViewById<LineChart>(R.id.amountChart).data.getDataSetByIndex(0)!!.getEntryForIndex(LocalDate.now().dayOfMonth - 1).getY())
        assertTrue(texts(detail).contains("实收 ¥18.50"))

        // The more icon opens the per-device bills for the same month, which is sent as billDate.
        detail.findViewById<View>(R.id.ivIconMore).performClick()
        idle()
        waitFor { app.currentFragment is DeviceBillsListFragment && texts(app.currentFragment!!.requireView()).contains("POS20230001") }
        assertEquals(month, backend.lastRequest("deviceBillList")!!.get("billDate").asString)
        // the six bound devices of the merchant's stores, the idle ones too
        assertEquals(6, app.currentFragment!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /**
     * Parses a literal into a JsonObject for the store lists; it throws if the text is not a JSON
     * object.
     */
    private fun json(text: String) = JsonParser.parseString(text).asJsonObject as JsonObject
}
