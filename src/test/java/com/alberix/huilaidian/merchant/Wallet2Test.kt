/*
 * Drives the merchant app under Robolectric, against the fake backend of BackendRule, through
 * subsidy quotas, paged balance records, month and type filters, the trades of a subsidy record,
 * and a risk merchant's appeal. Most tests seed backend.server.store() first, then launch logged
 * in. They move between pages by tapping shown texts and wait for the expected fragment and texts
 * before asserting. Requests are checked through backend.lastRequest, and backend state is checked
 * through the store afterwards. openBalance, waitSettled, spin and running are steps that several
 * tests share.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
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
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawRiskFailFragment
import com.alibaba.fastjson.JSON
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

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
        // The request has already been sent by this point, but its figures appear later, so
        // "400.00" is awaited before the full check.
        waitFor { texts(detail).contains("400.00") }
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("明记小吃店", "按交易金额补贴", "640.00元", "240.00")))
        assertTrue(contrastBehind(detail, "刷新") >= 3)
    }

    @Test
    fun aQuotaWithEmptyAmountsStillShowsTheMerchantsDetail() {
        // Reaches into the first seeded quota's subLimitQuotas for the one entry whose
        // subTransType is "ali". single fails the test if there is no such entry or more than one.
        val ali = backend.server.store().subsidyQuotas[0].asJsonObject.getAsJsonArray("subLimitQuotas")
            .map { it.asJsonObject }.single { it.get("subTransType").asString == "ali" }
        // The amounts are blanked before launchLoggedIn, so the first detail response already
        // carries empty strings. The detail must still render, with "0.00" among its texts.
        for (field in listOf("limitQuotaTotal", "limitQuotaRemain", "singleQuotaMax")) ali.addProperty(field, "")
        val app = launchLoggedIn()
        backend.waitQuiet()
        tapText(app.currentFragment!!.requireView(), "补贴额度")
        waitFor { app.currentFragment is SubsidiesLimitListFragment && texts(app.currentFragment!!.requireView()).contains("明记小吃店") }
        tapRowOf(app.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView), "明记小吃店")
        waitFor { app.currentFragment is SubsidiesLimitDetailFragment && backend.lastRequest("activityMercDetail") != null }
        val detail = app.currentFragment!!.requireView()
        waitFor { texts(detail).contains("400.00") }
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("明记小吃店", "640.00元", "0.00")))
    }

    @Test
    fun scrollingToTheEndOfTheBalanceRecordsLoadsTheNextPage() {
        // 32 records this month: a page holds 30
        repeat(30) { i ->
            backend.server.store().cashRecords.add(com.google.gson.JsonParser.parseString("""{"usrNo": "U202300000001", "cashTime": "${LocalDate.now()} 07:00:${"%02d".format(i)}",
                "cashNo": "CN1$i", "cashFlowNo": "CF1$i", "cashType": "5", "cashName": "活动奖励", "cashAmt": "1.00", "cashStatus": "1"}"""))
        }
        // The records are added before launch, so the first cashList response already includes
        // them. "%02d" keeps the seconds at two digits, and each record gets its own cashNo and
        // cashFlowNo.
        val app = launchLoggedIn()
        openBalance(app)
        val screen = app.currentFragment!!.requireView()
        backend.waitQuiet()
        waitSettled(screen)
        val list = screen.findViewById<RecyclerView>(R.id.lvBillList)
        assertEquals(30, list.adapter!!.itemCount)
        // The list scrolls 500 at a time, with an idle after each step, so it can react to
        // reaching its end. The loop stops once the list can scroll no further down.
        while (list.canScrollVertically(1)) { list.scrollBy(0, 500); idle() }
        // A count of 30 + 2 = 32 items means the second page was appended rather than put in place
        // of the first.
        waitFor { list.adapter!!.itemCount == 32 }
        assertEquals("2", backend.lastRequest("point/cashList")!!.get("curentPage").asString)
    }

    @Test
    fun subsidyRecordsTradesAndOneTradesDetail() {
        val app = launchLoggedIn()
        openBalance(app)
        // The "手续费补贴" row opens that record's detail, and its "交易流水" entry leads to the record's
        // trades.
        tapRowOf(app.currentFragment!!.requireView().findViewById(R.id.lvBillList), "手续费补贴")
        waitFor { app.currentFragment is SubsidiesDetailFragment && texts(app.currentFragment!!.requireView()).contains("交易流水") }
        tapRowOf(app.currentFragment!!.requireView(), "交易流水")
        waitFor { app.currentFragment is SubsidiesTransFlowListFragment && texts(app.currentFragment!!.requireView()).contains("+42.00") }
        assertEquals("CN0003", backend.lastRequest("tradeList")!!.get("cashNo").asString)
        val trades = texts(app.currentFragment!!.requireView())
        assertTrue(trades.toString(), trades.contains("+18.50"))
        assertFalse(trades.contains("+36.00"))
        // Tapping a trade opens its detail, which is fetched by payNo "W0000000002" and also shows
        // the merchant name.
        tapRowOf(app.currentFragment!!.requireView(), "+42.00")
        waitFor { app.currentFragment is SubsidiesTransFlowDetailFragment && texts(app.currentFragment!!.requireView()).contains("W0000000002") }
        assertEquals("W0000000002", backend.lastRequest("tradeDetail")!!.get("payNo").asString)
        assertTrue(texts(app.currentFragment!!.requireView()).contains("明记小吃店"))
    }

    @Test
    fun balanceRecordsOfAPickedRangeOfMonths() {
        val app = launchLoggedIn()
        openBalance(app)
        val screen = app.currentFragment!!.requireView()
        backend.waitQuiet()
        waitSettled(screen)
        // The range picker is a single dialog. Wheel 0 holds the year and wheel 1 the month, and
        // each is set through spin.
        screen.findViewById<View>(R.id.select_timeType).performClick()
        idle()
        val picker = shownDialogs(app.supportFragmentManager).single().requireView()
        val wheels = picker.findViewById<ViewGroup>(R.id.uikit_picker_wheels)
        fun pick(month: LocalDate) {
            spin(wheels.getChildAt(0) as NumberPicker, month.year)
            spin(wheels.getChildAt(1) as NumberPicker, month.monthValue)
        }
        val now = LocalDate.now()
        // four calendar months are refused
        pick(now.minusMonths(3))
        // After the start month is set, "结束时间" moves the same wheels to the end month, which is
        // then set to this month.
        tapText(picker, "结束时间")
        pick(now)
        tapText(picker, "确定")
        assertEquals("当前仅支持查找3个自然月跨度的账单", ShadowToast.getTextOfLatestToast())
        // uikit_picker_start switches the wheels back to the start month. Moving it to two months
        // back leaves a span of three months, which is accepted.
        picker.findViewById<View>(R.id.uikit_picker_start).performClick()
        pick(now.minusMonths(2))
        tapText(picker, "确定")
        val from = now.minusMonths(2).withDayOfMonth(1)
        // With today in month M, creTime must be the first of M−2 at 00:00:00 and updTime the last
        // day of M at 23:59:59, so each month in the range is covered whole.
        waitFor { backend.lastRequest("point/cashList")?.get("creTime")?.asString == "$from 00:00:00" }
        assertEquals("${now.withDayOfMonth(now.lengthOfMonth())} 23:59:59", backend.lastRequest("point/cashList")!!.get("updTime").asString)
        // the reward of 40 days ago is in the range: three records, its 20.00 among the income
        waitFor { texts(screen).contains("收入 ¥26.80") }
        // 26.80 is this month's income of 6.80, which WalletTest checks, plus that 20.00.
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.lvBillList).adapter!!.itemCount)
    }

    @Test
    fun aFilterAfterAnEmptyListLoadsTheNewRecords() {
        val app = launchLoggedIn()
        openBalance(app)
        val screen = app.currentFragment!!.requireView()
        fun pickType(name: String) {
            // Both waits run before each pick. This means the second pick, made after the empty
            // list, also starts from an idle backend and a settled list.
            backend.waitQuiet()
            waitSettled(screen)
            screen.findViewById<View>(R.id.select_orderType).performClick()
            idle()
            tapText(shownDialogs(app.supportFragmentManager).single().requireView(), name)
        }
        // no reward this month
        pickType("活动奖励")
        // The empty list must be seen before the new record is stored, so that only the reload for
        // "全部" can bring the record in.
        waitFor { screen.findViewById<RecyclerView>(R.id.lvBillList).adapter!!.itemCount == 0 }
        // Because the record is stamped today at 23:59:59, it falls inside this month whatever
        // time the test runs.
        backend.server.store().cashRecords.add(com.google.gson.JsonParser.parseString("""{"usrNo": "U202300000001", "cashTime": "${LocalDate.now()} 23:59:59",
            "cashNo": "CN0004", "cashFlowNo": "CF0004", "cashType": "5", "cashName": "开学季奖励", "cashAmt": "8.00", "cashStatus": "1"}"""))
        pickType("全部")
        waitShownOn(backend, "开学季奖励") { screen }
    }

    /** Opens the balance page (a mini-program page opens it by its Directions) once it shows its records. */
    private fun openBalance(app: ContainerActivity) {
        app.navController.navigate(MainMeFragmentDirections.actionToSubsidiesGraph())
        waitFor { app.currentFragment is SubsidiesMainFragment && texts(app.currentFragment!!.requireView()).contains("手续费补贴") }
    }

    /** Waits until the list's pull-to-refresh has settled, so that a new filter refreshes it. */
    private fun waitSettled(screen: View) =
        waitFor { screen.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout).state == com.scwang.smart.refresh.layout.constant.RefreshState.None }

    /**
     * Reads DCUniMPSDK's private running field by reflection. The field is a map from mini-program
     * id to its IUniMP, and the test uses it to tell whether an id is running and which page it
     * shows. The cast is unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun running() = DCUniMPSDK::class.java.getDeclaredField("running").apply { isAccessible = true }
        .get(DCUniMPSDK.getInstance()) as Map<String, io.dcloud.feature.sdk.Interface.IUniMP>

    /** Turns the wheel to [value] as a user's swipe does. */
    private fun spin(wheel: NumberPicker, value: Int) {
        // NumberPicker's value setter does not call its OnValueChangeListener. The listener is
        // therefore fetched from the Robolectric shadow and called with the old and the new value,
        // as a swipe would call it.
        val old = wheel.value
        wheel.value = value
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, value)
        idle()
    }

    @Test
    fun riskMerchantAppealsWithStorePhotosFromTheWithdrawRiskPage() {
        val store = backend.server.store()
        store.userByAccount("13800138000").profile.addProperty("isWxPubBind", "1")
        // risk control has stopped the merchant; it must appeal with photos of its store
        store.riskMerchants.add(com.google.gson.JsonParser.parseString("""{"mercNo": "M100000001", "mercName": "明记小吃店", "mercType": "1",
            "mercAppealStatus": "0", "appealOrderNo": "AO0001", "riskMrchStatus": "0", "appealInfo": "门店经营场所照片"}"""))
        // cos.endpoint is pointed at the backend's cos path, and store.cosObjects is expected to
        // hold 3 objects at the end. The finally block clears the property so that later tests do
        // not see it.
        System.setProperty("cos.endpoint", backend.server.baseUrl() + "cos")
        try {
            val app = launchLoggedIn()
            // A manifest.json for __UNI__DEFAULT_APP_ID, with version 1.0.0 and code 100, is
            // written under the SDK's app base path before "去申诉" is tapped. The test then expects
            // that id among the running mini-programs.
            val appDir = File(DCUniMPSDK.getInstance().getAppBasePath(app) + "__UNI__DEFAULT_APP_ID/www").apply { mkdirs() }
            File(appDir, "manifest.json").writeText("""{"id":"__UNI__DEFAULT_APP_ID","version":{"name":"1.0.0","code":"100"}}""")
            openBalance(app)
            backend.waitQuiet()
            tapText(app.currentFragment!!.requireView(), "提现")
            waitFor { app.currentFragment is WithdrawFragment && shownDialogs(app.supportFragmentManager).isNotEmpty() }
            tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "同意")
            val withdraw = app.currentFragment!!.requireView()
            waitFor { texts(withdraw).contains("明记老板") }
            waitFor { shadowOf(withdraw.findViewById<View>(R.id.btnWithdraw)).onClickListener != null }
            withdraw.type(R.id.etWithdrawAmount, "100")
            tapText(withdraw, "立即提现")
            // An amount of 100 passes the amount checks, but the risk check stops the withdrawal.
            // accountConfirm is given the expected message and the button "查看".
            accountConfirm(app, "检测到用户存在高风险商户，请先完成商户信息申诉", "查看")
            waitFor { app.currentFragment is WithdrawRiskFailFragment && texts(app.currentFragment!!.requireView()).containsAll(listOf("明记小吃店", "去申诉")) }
            tapText(app.currentFragment!!.requireView(), "去申诉")
            // the mini-program's complaint page opens, and asks for the native appeal page
            waitFor { running()["__UNI__DEFAULT_APP_ID"] != null }
            // The complaint page must be opened for M100000001, the merchant of the risk entry.
            assertTrue(running()["__UNI__DEFAULT_APP_ID"]!!.currentPageUrl, running()["__UNI__DEFAULT_APP_ID"]!!.currentPageUrl.contains("merchant-complaint?mercNo=M100000001"))
            // The mini-program's request is simulated by delivering an openNativePage event with
            // pageKey merchant-appeal and the merchant's mrchNo.
            DCUniMPSDK.getInstance().deliverEvent("__UNI__DEFAULT_APP_ID", "openNativePage", JSON.parseObject("""{"pageKey":"merchant-appeal","args":{"mrchNo":"M100000001"}}"""), DCUniMPJSCallback())
            // The app's start of the native page is taken from the shadow's record of started
            // intents, skipping others until one names UniFragmentContainActivity; first fails if
            // none does. That intent builds the activity, and setup brings it to the resumed
            // state.
            val page = Robolectric.buildActivity(UniFragmentContainActivity::class.java,
                generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.first { it.component?.className == UniFragmentContainActivity::class.java.name }).setup().get()
            val screen = page.current!!.requireView()
            waitFor { texts(screen).contains("请提供门店经营场所照片") }
            assertEquals("query", backend.lastRequest("mercAppeal2")!!.get("operType").asString)

            // Submitting before any photo is chosen is refused with the toast "请获取门头照".
            tapText(screen, "提交申诉")
            assertEquals("请获取门头照", ShadowToast.getTextOfLatestToast())
            // appealPickStorePhotos supplies the store photos, after which the next submit must
            // succeed.
            appealPickStorePhotos(backend, page, screen)
            tapText(screen, "提交申诉")
            waitFor { shownDialogs(page.supportFragmentManager).any { "申诉材料提交成功，将于三个工作日内完成审核" in texts(it.requireView()) } }
            tapText(shownDialogs(page.supportFragmentManager).first { "申诉材料提交成功，将于三个工作日内完成审核" in texts(it.requireView()) }.requireView(), "确定")
            // Three files in the request match three objects in the store, which means each photo
            // was uploaded before the commit was sent.
            val sent = backend.lastRequest("mercAppeal2")!!
            assertEquals("commit", sent.get("operType").asString)
            assertEquals("AO0001", sent.get("appealOrderNo").asString)
            assertEquals(3, sent.getAsJsonArray("appealFiles").size())
            assertEquals(3, store.cosObjects.size)
            assertEquals("1", store.riskMerchants[0].asJsonObject.get("mercAppealStatus").asString)
            assertTrue(page.isFinishing)
        } finally {
            System.clearProperty("cos.endpoint")
        }
    }
}
