/*
 * Exercises the trade flow list: today's totals and rows, narrowing by merchant and by trade type,
 * and the filter dialog's device-type choice. That choice must survive a device turn and be
 * dropped by reset. flowListShown opens the list and waits for rows and a quiet backend, so each
 * test that uses it starts from a loaded list. Two tests answer the device endpoints with one type
 * and no devices before launching, so the device picker has something to show.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Handler
import backend.Result
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PayFlowTest {
    @get:Rule
    val backend = BackendRule()

    /** Opens the trade flow from the home menu and waits until its first trades are in. */
    private fun flowListShown(app: ContainerActivity): View {
        tapText(app.currentFragment!!.requireView(), "流水查询")
        waitFor { app.navController.currentDestination?.id == R.id.flowListFragment }
        val screen = app.currentFragment!!.requireView()
        // Rows appear only after the first tradeList answer is drawn.
        waitFor { amounts(screen).isNotEmpty() }
        backend.waitQuiet()
        return screen
    }

    @Test
    fun transactionListShowsTodaysPaidTradesWithTotalsAndOpensItsFilter() {
        val app = launchLoggedIn()
        tapText(app.currentFragment!!.requireView(), "流水查询")
        waitFor { app.navController.currentDestination?.id == R.id.flowListFragment }
        val screen = app.currentFragment!!.requireView()
        // Waits for both the summary and the list request, and for the count to read 3, before the
        // totals are checked.
        waitFor { backend.lastRequest("tradeSummary") != null && backend.lastRequest("tradeList") != null && screen.findViewById<TextView>(R.id.tvTransNum).text == "3" }
        // By default the list asks for transStatus "1".
        assertEquals("1", backend.lastRequest("tradeList")!!.get("transStatus").asString)
        assertEquals("96.50", screen.findViewById<TextView>(R.id.tvTransAmt).text.toString())
        waitFor { amounts(screen).isNotEmpty() }
        // The adapter holds all three trades, while amounts reads only laid-out rows, so only the
        // top two are compared.
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(listOf("+36.00", "+42.00"), amounts(screen).take(2))
        // the merchant row: picking one lists its trades and closes the sheet
        backend.waitQuiet()
        idle(1000)
        screen.findViewById<View>(R.id.itemMrch).performClick()
        idle()
        val sheet = shownDialogs(app.supportFragmentManager).single()
        tapText(sheet.requireView(), "明记小吃店")
        // Picking a merchant reissues tradeList with that merchant's mercNo.
        waitFor { backend.lastRequest("tradeList")?.get("mercNo")?.asString == "M100000001" }
        sheet.dismiss()
        idle()
        assertEquals("明记小吃店", screen.findViewById<TextView>(R.id.tvMrch).text.toString())
        // The toolbar icon opens the filter dialog.
        tapToolbarIcon(screen)
        // the filter dialog offers the user's merchants
        assertTrue(texts(shownDialogs(app.supportFragmentManager).single().requireView()).containsAll(listOf("商户选择", "全部商户", "明记小吃店")))
    }

    @Test
    fun theTypeSheetListsThatTypesTradesOnly() {
        val app = launchLoggedIn()
        val screen = flowListShown(app)
        idle(1000)
        // Two seconds after midnight, so the new trade falls within today whenever the test runs.
        val at = "${LocalDate.now()} 00:00:02"
        // A trade of transType 2103, which only the refund choice should list.
        backend.server.store().trades.add(JsonParser.parseString("""{"tradeWaterId": "W0000000098", "transType": "2103", "tradeStatus": "2", "tradeType": "1",
            "tradeWay": "WX", "tradeAmt": "12.30", "internalShopCode": "M100000001", "tradeBeginDate": "$at", "tradeEndDate": "$at"}"""))
        screen.findViewById<View>(R.id.itemType).performClick()
        idle()
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "退款")
        // Only the -12.30 row remains: the refund is shown with a minus sign and the three paid
        // trades drop out.
        waitFor { amounts(screen) == listOf("-12.30") }
        assertEquals("2103", backend.lastRequest("tradeList")!!.get("transType").asString)
    }

    @Test
    fun theFilterAndItsDeviceListComeBackWhenTheDeviceTurns() {
        backend.server.endpoints()["device/deviceTypes"] = Handler { _, _, _ -> Result.ok(JsonParser.parseString("""{"deviceTypes":[{"type":"1","name":"POS机"}]}""")) }
        backend.server.endpoints()["device/deviceInfos"] = Handler { _, _, _ -> Result.ok(JsonParser.parseString("""{"deviceInfos":[]}""")) }
        val app = launchLoggedIn()
        tapToolbarIcon(flowListShown(app))
        val filter = shownDialogs(app.supportFragmentManager).single().requireView()
        (filter.findViewById<ViewGroup>(net.welvenia.android.uikit.R.id.customLayout).getChildAt(0) as RecyclerView).scrollBy(0, 300)
        idle()
        tapText(filter, "全部设备")
        // The device picker opens as a second dialog over the filter.
        waitFor { shownDialogs(app.supportFragmentManager).any { "POS机" in texts(it.requireView()) } }
        // From here on, every dialog is looked up on the turned activity's fragment manager.
        val turned = app.turned()
        val devices = shownDialogs(turned.supportFragmentManager).first { "POS机" in texts(it.requireView()) }.requireView()
        tapRowOf(devices, "POS机")
        tapText(devices, "确定")
        // After confirming, only the filter is left open.
        val turnedFilter = shownDialogs(turned.supportFragmentManager).single().requireView()
        (turnedFilter.findViewById<ViewGroup>(net.welvenia.android.uikit.R.id.customLayout).getChildAt(0) as RecyclerView).scrollBy(0, 300)
        idle()
        // The picked POS type is still shown after the turn.
        assertTrue("POS机" in texts(turnedFilter))
    }

    @Test
    fun resettingTheFilterDropsAPickedDeviceType() {
        // the stand-in has no device-type endpoints: this test answers them with one type and no devices
        backend.server.endpoints()["device/deviceTypes"] = Handler { _, _, _ -> Result.ok(JsonParser.parseString("""{"deviceTypes":[{"type":"1","name":"POS机"}]}""")) }
        backend.server.endpoints()["device/deviceInfos"] = Handler { _, _, _ -> Result.ok(JsonParser.parseString("""{"deviceInfos":[]}""")) }
        val app = launchLoggedIn()
        val screen = flowListShown(app)
        tapToolbarIcon(screen)
        val filter = shownDialogs(app.supportFragmentManager).single().requireView()
        // the device row is below the sheet's fold
        (filter.findViewById<ViewGroup>(net.welvenia.android.uikit.R.id.customLayout).getChildAt(0) as RecyclerView).scrollBy(0, 300)
        idle()
        tapText(filter, "全部设备")
        waitFor { shownDialogs(app.supportFragmentManager).any { "POS机" in texts(it.requireView()) } }
        val devices = shownDialogs(app.supportFragmentManager).first { "POS机" in texts(it.requireView()) }.requireView()
        tapRowOf(devices, "POS机")
        tapText(devices, "确定")
        // The confirmed type shows on the filter row.
        assertTrue("POS机" in texts(filter))
        tapText(filter, "重置")
        // Counts tradeList requests before confirming, so the wait below sees a new one and not
        // the last old request.
        val asked = backend.server.store().received().count { it.path == "tradeList" }
        tapText(filter, "确定")
        waitFor { backend.server.store().received().count { it.path == "tradeList" } > asked }
        // After reset, the new request carries no devType.
        assertNull(backend.lastRequest("tradeList")!!.get("devType"))
    }
}
