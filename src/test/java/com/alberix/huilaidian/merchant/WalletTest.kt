/*
 * Tests the balance page, withdrawals to WeChat with their SMS code step, the detail of a
 * withdrawal record, and the claim of a device incentive from the Me page, under Robolectric
 * against BackendRule's store. balancePage, withdrawPage, incentiveClaim and
 * claimFromTheIncentives each build on the one before and leave the app on a given page, so tests
 * start from there. Amounts are checked in yuan on screen and in fen in the requests, so 100.00 is
 * sent as "10000". tapRow scrolls a list one row at a time until a row shows the wanted text.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.alberix.huilaidian.merchant.fragments.devicebalance.DevBalanceDetailFragment
import com.alberix.huilaidian.merchant.fragments.devicebalance.DevBalanceMainFragment
import com.alberix.huilaidian.merchant.fragments.devicebalance.DevBalanceWithdrawFragment
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import com.alberix.huilaidian.merchant.fragments.subsidies.MessageCodeFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesDetailFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesMainFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawResultFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawFailFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawRiskFailFragment
import com.alibaba.fastjson.JSON
import com.google.gson.JsonParser
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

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

    /** The withdraw page, opened from the balance page, with its notice agreed to. */
    private fun withdrawPage(): Pair<ContainerActivity, View> {
        val (app, balance) = balancePage()
        // Requests are allowed to finish before "提现" is tapped. The notice dialog that the
        // withdraw page shows first is agreed to before the page's view is returned.
        backend.waitQuiet()
        tapText(balance, "提现")
        waitFor { app.currentFragment is WithdrawFragment && shownDialogs(app.supportFragmentManager).isNotEmpty() }
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "同意")
        return app to app.currentFragment!!.requireView()
    }

    @Test
    fun anOperatorsBalancePageOffersNoWithdraw() {
        // The page is awaited by "我的余额" instead of "手续费补贴", and no "提现" may be shown for this
        // account.
        val app = launchLoggedIn("13900139000")
        app.navController.navigate(MainMeFragmentDirections.actionToSubsidiesGraph())
        waitFor { app.currentFragment is SubsidiesMainFragment && texts(app.currentFragment!!.requireView()).contains("我的余额") }
        assertFalse("提现" in texts(app.currentFragment!!.requireView()))
    }

    @Test
    fun balanceWithRecordsOfThisMonthFilteredByType() {
        val (app, screen) = balancePage()
        val shown = texts(screen)
        assertTrue(shown.contains("356.80"))
        assertTrue(shown.contains("收入 ¥6.80"))
        assertTrue(shown.contains("支出 ¥50.00"))
        assertFalse(shown.contains("活动奖励"))

        backend.waitQuiet()
        idle(1000)
        // Picking "余额提现" reloads the list with orderType "1". Only the withdrawal is left, so the
        // subsidy row goes and income drops to 0.00 while the withdrawal stays.
        screen.findViewById<View>(R.id.select_orderType).performClick()
        idle()
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "余额提现")
        waitFor { backend.lastRequest("point/cashList")?.get("orderType")?.asString == "1" }
        waitFor { !texts(screen).contains("手续费补贴") }
        assertTrue(texts(screen).contains("收入 ¥0.00"))
        assertTrue(texts(screen).contains("余额提现"))
    }

    @Test
    fun withdrawToWeChatOverTheLimitThenWithAWrongAndTheRightSmsCode() {
        // The user has bound a WeChat (done in WeChat, outside the app).
        backend.server.store().userByAccount("13800138000").profile.addProperty("isWxPubBind", "1")
        val (app, screen) = withdrawPage()
        waitFor { texts(screen).contains("明记老板") && texts(screen).contains("可用提现余额¥356.80") }

        // the button takes clicks once the merchant list has come (its expiry rule sets the listener)
        waitFor { org.robolectric.Shadows.shadowOf(screen.findViewById<View>(R.id.btnWithdraw)).onClickListener != null }
        // 300 exceeds the single-withdrawal limit. The page first asks point/cashLimit with the
        // amount in two decimals, "300.00", and then shows the refusal dialog.
        screen.type(R.id.etWithdrawAmount, "300")
        tapText(screen, "立即提现")
        waitFor { shownDialogs(app.supportFragmentManager).isNotEmpty() }
        assertEquals("300.00", backend.lastRequest("point/cashLimit")!!.get("cashAmt").asString)
        val refused = shownDialogs(app.supportFragmentManager).single()
        assertTrue(texts(refused.requireView()).contains("单笔提现金额不能超过200元"))
        // The refusal is dismissed and the same field is typed again, so the second try starts
        // from the same page.
        refused.dismiss()
        idle()

        screen.type(R.id.etWithdrawAmount, "100")
        tapText(screen, "立即提现")
        waitFor { shownDialogs(app.supportFragmentManager).isNotEmpty() }
        // At 100 a confirm dialog appears, and its "确定" leads to the SMS code page.
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "确定")
        waitFor { app.currentFragment is MessageCodeFragment }
        val code = app.currentFragment!!.requireView()
        tapText(code, "获取验证码")
        // Getting a code stores it as smsCode on the first wallet, and the test reads it back from
        // there.
        waitFor { backend.server.store().wallets[0].asJsonObject.has("smsCode") }
        val sent = backend.server.store().wallets[0].asJsonObject.get("smsCode").asString
        // The wrong code is chosen so that it always differs from the sent one: "111111" if
        // "000000" was sent, and "000000" otherwise.
        code.type(R.id.etMsgCode, if (sent == "000000") "111111" else "000000")
        tapText(code, "确定")
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新获取" }

        code.type(R.id.etMsgCode, sent)
        tapText(code, "确定")
        waitFor { app.currentFragment is WithdrawResultFragment }
        // 100 yuan is sent as "10000" fen, and 356.80 − 100.00 leaves 256.80, both in the store
        // and on the result page.
        assertEquals("10000", backend.lastRequest("point/cash")!!.get("cashAmt").asString)
        assertEquals("256.80", backend.server.store().wallets[0].asJsonObject.get("accountBalance").asString)
        val result = app.currentFragment!!.requireView()
        waitFor { texts(result).contains("256.80元") }
        assertTrue(texts(result).contains("提交申请成功"))
    }

    @Test
    fun withdrawServiceFeeWhoseProductIsExactIsNotRoundedUpAFen() {
        // The rate is stored before the page opens, so the fee shown is computed with 0.006.
        backend.server.store().wallets[0].asJsonObject.addProperty("serviceRate", "0.006")
        val (app, screen) = withdrawPage()
        waitFor { texts(screen).contains("可用提现余额¥356.80") }
        // 115 × 0.006 is exactly 0.69 (as doubles 0.6900000000000001)
        screen.type(R.id.etWithdrawAmount, "115")
        idle()
        assertEquals("¥0.69", screen.findViewById<android.widget.TextView>(R.id.tvHandingFee).text.toString())
    }

    @Test
    fun withdrawalRecordDetail() {
        val (app, screen) = balancePage()
        // The "余额提现" row opens the detail of record CN0002, whose 50.00 is the month's expense
        // checked above.
        tapRow(screen.findViewById(R.id.lvBillList), "余额提现")
        waitFor { app.currentFragment is SubsidiesDetailFragment && texts(app.currentFragment!!.requireView()).contains("提现成功") }
        assertEquals("CN0002", backend.lastRequest("point/cashDetail")!!.get("cashNo").asString)
        val shown = texts(app.currentFragment!!.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("余额提现", "提现成功", "CN0002", "50.00元")))
    }

    /** The Me page's incentives (the user has followed the WeChat account), then [claimFromTheIncentives]. */
    private fun incentiveClaim(): ContainerActivity {
        backend.server.store().userByAccount("13800138000").profile.addProperty("isWxPubBind", "1")
        val app = launchLoggedIn()
        app.findViewById<View>(R.id.menuMe).performClick()
        waitFor { texts(app.currentFragment!!.requireView()).contains("30.00") }
        app.findViewById<View>(R.id.llMeAmt).performClick()
        // also runs the claim steps and still returns the activity.
        return app.also { claimFromTheIncentives(it) }
    }

    /** From the incentives page: the first incentive's detail, and its claim page with its account loaded. */
    private fun claimFromTheIncentives(app: ContainerActivity) {
        waitFor { app.currentFragment is DevBalanceMainFragment && texts(app.currentFragment!!.requireView()).contains("设备激活奖励") }
        assertTrue(contrastBehind(app.currentFragment!!.requireView(), "我的激励金") >= 3)
        tapRow(app.currentFragment!!.requireView().findViewById(R.id.lvIncentiveList), "设备激活奖励")
        // The detail of "设备激活奖励" is awaited by its order number, IC0002. Its btnGetBalance then
        // opens the claim page.
        waitFor { app.currentFragment is DevBalanceDetailFragment && texts(app.currentFragment!!.requireView()).contains("IC0002") }
        app.currentFragment!!.requireView().findViewById<View>(R.id.btnGetBalance).performClick()
        waitFor { app.currentFragment is DevBalanceWithdrawFragment && texts(app.currentFragment!!.requireView()).contains("明记老板") }
        // waitQuiet lets the claim page's requests finish, so callers act on a page that has its
        // data.
        backend.waitQuiet()
    }

    @Test
    fun claimDeviceIncentiveToWeChatFromTheMePage() {
        val app = incentiveClaim()
        assertEquals("IC0002", backend.lastRequest("point/incentiveDetail")!!.get("orderNo").asString)
        // The claim page also has a btnGetBalance, and pressing it leads to the same SMS step as a
        // withdrawal.
        app.currentFragment!!.requireView().findViewById<View>(R.id.btnGetBalance).performClick()
        waitFor { app.currentFragment is MessageCodeFragment }
        val code = app.currentFragment!!.requireView()
        tapText(code, "获取验证码")
        waitFor { backend.server.store().wallets[0].asJsonObject.has("smsCode") }
        code.type(R.id.etMsgCode, backend.server.store().wallets[0].asJsonObject.get("smsCode").asString)
        tapText(code, "确定")
        waitFor { app.currentFragment is WithdrawResultFragment }
        val sent = backend.lastRequest("point/cash")!!
        // The claim is sent as type "2" for order IC0002 with "3000" fen, which is the 30.00 yuan
        // shown on the Me page. It leaves the balance at 356.80, while the incentive's status
        // becomes "3".
        assertEquals("2", sent.get("type").asString)
        assertEquals("IC0002", sent.get("orderNo").asString)
        assertEquals("3000", sent.get("cashAmt").asString)
        assertTrue(texts(app.currentFragment!!.requireView()).contains("领取成功"))
        assertEquals("356.80", backend.server.store().wallets[0].asJsonObject.get("accountBalance").asString)
        assertEquals("3", backend.server.store().incentives[0].asJsonObject.get("incentiveStatus").asString)
    }

    @Test
    fun incentiveClaimOfARiskOrUnfilledMerchantShowsItsOwnPagesAndAnAppealReturnsToTheIncentives() {
        val store = backend.server.store()
        store.riskMerchants.add(JsonParser.parseString("""{"mercNo": "M100000001", "mercName": "明记小吃店", "mercType": "1",
            "mercAppealStatus": "0", "appealOrderNo": "AO0001", "riskMrchStatus": "0", "appealInfo": "门店经营场所照片"}"""))
        // an unfilled merchant past its limit date, refused once the risk has gone
        backend.merchant("M100000001").apply { addProperty("needSupplement", "1"); addProperty("supplementVailDate", LocalDate.now().minusDays(1).toString()) }
        // The risk check comes first: with both a risk entry and a lapsed supplement date, the
        // claim goes to the risk page.
        val app = incentiveClaim()
        app.currentFragment!!.requireView().findViewById<View>(R.id.btnGetBalance).performClick()
        accountConfirm(app, "检测到用户存在高风险商户，请先完成商户信息申诉", "查看")
        waitFor { app.currentFragment is WithdrawRiskFailFragment }
        assertTrue(texts(app.currentFragment!!.requireView()).toString(), texts(app.currentFragment!!.requireView()).containsAll(listOf("激励金领取", "无法领取激励金", "明记小吃店")))
        // the mini-program's complaint page files the appeal; the app, shown again, returns to the incentives
        DCUniMPSDK.getInstance().deliverEvent("__UNI__DEFAULT_APP_ID", "applyAppeal", JSON.parseObject("{}"), DCUniMPJSCallback())
        idle()
        // callActivityOnStop and then callActivityOnStart run the activity's stop and start
        // callbacks directly, with an idle after each so that posted work runs.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnStop(app); callActivityOnStart(app) }
        idle()
        assertTrue(app.currentFragment.toString(), app.currentFragment is DevBalanceMainFragment)

        // Removing the entry at index 0 lets the next claim pass the risk check and reach the
        // supplement rule.
        store.riskMerchants.remove(0)
        // claimFromTheIncentives starts again from the incentives page that the app is now on.
        claimFromTheIncentives(app)
        app.currentFragment!!.requireView().findViewById<View>(R.id.btnGetBalance).performClick()
        waitFor { app.currentFragment is WithdrawFailFragment }
        assertTrue(texts(app.currentFragment!!.requireView()).toString(), texts(app.currentFragment!!.requireView()).containsAll(listOf("激励金领取", "无法领取激励金")))
    }

    /** Scrolls [list] to the row that shows [text] (waiting for a list still loading) and taps it. */
    private fun tapRow(list: RecyclerView, text: String) {
        var row: View? = null
        // Each position is scrolled into view and laid out (idle 20) before the attached children
        // are searched, because only attached rows can be found. firstNotNullOfOrNull ends the
        // scan at the first match.
        waitFor {
            row = (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { position ->
                list.scrollToPosition(position)
                idle(20)
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
            }
            row != null
        }
        // row is set inside the lambda, so it is non-null here once the wait has returned.
        row!!.performClick()
        idle()
    }
}
