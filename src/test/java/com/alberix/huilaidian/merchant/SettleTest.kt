/*
 * Covers the settlement area: the merchant list with balances, manual and automatic withdrawal,
 * withdrawal records, settle-mode changes, and the D0 face check with its appeal. Pages are
 * reached through the nav controller with the home fragment's generated directions. Each test then
 * waits until both the destination and a known text show, so data has loaded before views are
 * read. Amounts are checked as shown text and as sent in requests, which carry fen, so 100.00 yuan
 * goes out as "10000". Store edits made before launchLoggedIn shape what the pages receive.
 * dialog, pickPage, settleHome, settleSettings and tapRow are the shared steps.
 */
package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragmentDirections
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonParser
import net.welvenia.android.uikit.form.UIKitFormItemImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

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
        // Grouping commas are dropped so that "¥1,286.50" can be matched as "¥1286.50".
        val shown = texts(app.currentFragment!!.requireView()).map { it.replace(",", "") }
        assertTrue(shown.toString(), shown.containsAll(listOf("¥1286.50", "¥356.00")))
        // each amount under its own label (the balance not yet settled after its "?" help)
        assertEquals("¥356.00", shown[shown.indexOf("待结算金额(元)") + 2])
        // The available balance follows its label directly, with no help text between.
        assertEquals("¥1286.50", shown[shown.indexOf("可提现余额(元)") + 1])
    }

    @Test
    fun manualWithdrawalAboveTheBalanceIsRefusedAndOneWithinItIsPaidOut() {
        val app = launchLoggedIn()
        val screen = pickPage(app)
        assertTrue(texts(screen).contains("可提现金额1,286.50元"))
        // 2000 is more than the 1,286.50 available, so cashCheck refuses it in a dialog, which is
        // dismissed before the next try.
        screen.type(R.id.etCashAmt, "2000")
        tapText(screen, "确认提现")
        val refused = dialog(app, "settle/cashCheck")
        assertTrue(texts(refused.requireView()).contains("提现金额超出可提现余额"))
        refused.dismiss()
        idle()
        screen.type(R.id.etCashAmt, "100")
        tapText(screen, "确认提现")
        val confirm = dialog(app, "settle/cashCheck").requireView()
        // For 100.00 the rate shows as 0.60% and the fee as 2.00 yuan. The result page then shows
        // 100.00 asked, 98.00 paid out and the 2.00 fee.
        assertTrue(texts(confirm).toString(), texts(confirm).containsAll(listOf("¥100.00", "2.00 元", "0.60%")))
        tapText(confirm, "提现")
        waitFor { app.navController.currentDestination?.id == R.id.settleResultFragment }
        assertTrue(texts(app.currentFragment!!.requireView()).containsAll(listOf("100.00元", "98.00元", "2.00元")))
        val sent = backend.lastRequest("settle/cash")!!
        // In fen, settleAmt is 10000 for 100.00 and charAmt is 200 for 2.00.
        assertEquals("10000", sent.get("settleAmt").asString)
        assertEquals("200", sent.get("charAmt").asString)
        // The stored available balance drops from 1286.50 to 1186.50.
        assertEquals("1186.50", backend.server.store().settleAccounts[0].asJsonObject["availBalance"].asString)
        // 完成 returns to the settlement home
        app.currentFragment!!.requireView().findViewById<net.welvenia.android.uikit.UIKitToolbar>(R.id.toolbar).getRightActionTextView().performClick()
        idle()
        assertEquals(R.id.settleMrchListFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun withdrawalFeeWhoseProductIsExactIsNotRoundedUpAFen() {
        val app = launchLoggedIn()
        val screen = pickPage(app)
        // 1100 × 0.6% is exactly 6.60
        screen.type(R.id.etCashAmt, "1100")
        tapText(screen, "确认提现")
        val confirm = dialog(app, "settle/cashCheck").requireView()
        assertTrue(texts(confirm).toString(), texts(confirm).containsAll(listOf("¥1,100.00", "6.60 元")))
        tapText(confirm, "提现")
        waitFor { app.navController.currentDestination?.id == R.id.settleResultFragment }
        // 6.60 goes out as 660 fen, not 661.
        assertEquals("660", backend.lastRequest("settle/cash")!!.get("charAmt").asString)
    }

    @Test
    fun backFromTheSettlementPagesReturnsToThePageTheyCameFrom() {
        val app = launchLoggedIn()
        tapText(app.currentFragment!!.requireView(), "结算设置")
        waitFor { app.navController.currentDestination?.id == R.id.settleSettingsFragment }
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        // Settlement settings opened from home goes back to home.
        assertEquals(R.id.nav_home_flag, app.navController.currentDestination?.id)
        settleHome(app)
        // Each link is opened from the settlement home and then backed out of. The assert takes
        // the link text as its message, so a failure names the page.
        for ((link, page) in listOf("提现" to R.id.navigationSettlePick, "自动提现" to R.id.d0AutoPickConfig, "提现记录" to R.id.settleFlowList)) {
            tapText(app.currentFragment!!.requireView(), link)
            waitFor { app.navController.currentDestination?.id == page }
            app.onBackPressedDispatcher.onBackPressed()
            idle()
            assertEquals(link, R.id.settleMrchListFragment, app.navController.currentDestination?.id)
        }
        // None of the back presses closed the activity.
        assertFalse(app.isFinishing)
    }

    @Test
    fun withdrawalRecordsOfTheMonthOpenARecordsDetail() {
        val app = launchLoggedIn()
        tapText(settleHome(app), "提现记录")
        waitFor { app.navController.currentDestination?.id == R.id.settleFlowList && texts(app.currentFragment!!.requireView()).contains("¥500.00") }
        assertTrue(texts(app.currentFragment!!.requireView()).contains("结算金额 ¥500.00"))
        // The begin date ends in day 01 at 00:00:00, so the list asks from the start of the month.
        assertTrue(backend.lastRequest("settle/settleFlow")!!.get("beginDate").asString.endsWith("01000000"))
        tapRow(app.currentFragment!!.requireView().findViewById(R.id.recyclerView), "¥500.00")
        waitFor { app.navController.currentDestination?.id == R.id.settleDetailFragment && texts(app.currentFragment!!.requireView()).contains("明记小吃店") }
        // The tapped row's cashNo is sent to the single-record request.
        assertEquals("C202300000001", backend.lastRequest("settle/querySingleFlow")!!.get("cashNo").asString)
        assertTrue(texts(app.currentFragment!!.requireView()).containsAll(listOf("500.00", "已到账")))
    }

    @Test
    fun theWithdrawalRecordsFilterComesBackWhenTheDeviceTurns() {
        val app = launchLoggedIn()
        tapText(settleHome(app), "提现记录")
        waitFor { app.navController.currentDestination?.id == R.id.settleFlowList && texts(app.currentFragment!!.requireView()).contains("¥500.00") }
        // Opens the filter dialog from the toolbar, then turns the device, so the dialog must be
        // found again on the re-created activity's fragment manager.
        tapToolbarIcon(app.currentFragment!!.requireView())
        val turned = app.turned()
        backend.waitQuiet()
        // Counted after the rotation's requests have finished, so only the confirm tap can raise
        // the count.
        val asked = backend.server.store().received().count { it.path == "settle/settleFlow" }
        tapText(shownDialogs(turned.supportFragmentManager).single().requireView(), "确定")
        waitFor { backend.server.store().received().count { it.path == "settle/settleFlow" } > asked }
    }

    @Test
    fun automaticWithdrawalIsSwitchedOnAndGivenAThreshold() {
        val app = launchLoggedIn()
        tapText(settleHome(app), "自动提现")
        waitFor { app.navController.currentDestination?.id == R.id.d0AutoPickConfig && backend.lastRequest("settle/querySettleInfo") != null }
        idle(100)
        val screen = app.currentFragment!!.requireView()
        val toggle = screen.findViewById<net.welvenia.android.uikit.form.UIKitFormItemToggleButton>(R.id.toggleAutoWithdraw).toggleButton!!
        assertTrue(!toggle.isChecked)
        toggle.performClick()
        waitFor { texts(screen).contains("100元起提") }
        // Switching on sends autoCashFlag "2" and shows the threshold list. Picking the 100 yuan
        // row then stores flag "1" with autoCashAmt 100.00 and leaves the toggle on.
        assertEquals("2", backend.lastRequest("settle/autoCashSet")!!.get("autoCashFlag").asString)
        tapRow(screen.findViewById(R.id.settleAutoPickAmtRecyclerView), "100元起提")
        waitFor { backend.server.store().settleAccounts[0].asJsonObject["autoCashFlag"].asString == "1" }
        assertEquals("100.00", backend.server.store().settleAccounts[0].asJsonObject["autoCashAmt"].asString)
        assertTrue(toggle.isChecked)
    }

    @Test
    fun settleModeChangeToT1IsFiledForReview() {
        val app = launchLoggedIn()
        val screen = settleSettings(app)
        tapRow(screen.findViewById(R.id.lineSettles), "T1结算")
        tapText(screen, "变更结算方式")
        val applied = dialog(app, "settle/modifySettle")
        assertTrue(texts(applied.requireView()).contains("申请审核中，请等待审核结果。"))
        val sent = backend.lastRequest("settle/modifySettle")!!
        // The request carries the chosen type "1" and the current type "3", and the answer is a
        // pending-review dialog.
        assertEquals("1", sent.get("settleType").asString)
        assertEquals("3", sent.get("curSettleType").asString)
        // its 确定 returns to the home page that opened the settings
        tapText(applied.requireView(), "确定")
        assertEquals(R.id.nav_home_flag, app.navController.currentDestination?.id)
        assertFalse(app.isFinishing)
    }

    @Test
    fun d0RequestNeedingFaceVerificationStopsAtTheRefusedFaceLicence() {
        // Before login the stored account is given current type "1" and d0NeedsFace, so asking for
        // D0 leads to the face pages.
        backend.server.store().settleAccounts[0].asJsonObject.apply { addProperty("settleType", "1"); addProperty("d0NeedsFace", true) }
        val app = launchLoggedIn()
        val screen = settleSettings(app)
        tapRow(screen.findViewById(R.id.lineSettles), "D0结算")
        tapText(screen, "变更结算方式")
        tapText(dialog(app, "settle/modifySettle").requireView(), "确定")
        waitFor { app.navController.currentDestination?.id == R.id.d0FaceMainFragment }
        val face = app.currentFragment!!
        waitFor { texts(face.requireView()).contains("开始拍摄") }
        tapText(face.requireView(), "开始拍摄")
        tapText(dialog(app, "settle/queryFaceLicense").requireView(), "同意")
        // The licence request is refused: the toast shows and the page stays.
        waitFor { backend.lastRequest("settle/queryFaceLicense") != null && ShadowToast.getTextOfLatestToast() == "授权信息获取失败" }
        assertEquals(R.id.d0FaceMainFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun refusedD0FaceCheckIsAppealedWithTheSettlersPhoto() {
        // A stored exame record with faceStatus "F" makes the settings page offer the check
        // detail, which opens the retry page showing the refusal message.
        backend.server.store().settleAccounts[0].asJsonObject.add("exame", JsonParser.parseString(
            """{"respCode":"000000","respMsg":"人脸比对未通过","settleType":"3","settleName":"D0结算","mercFlag":"2","tranFlag":"3","faceStatus":"F"}"""))
        val app = launchLoggedIn()
        tapText(settleSettings(app), "查询认证详情")
        waitFor { app.navController.currentDestination?.id == R.id.d0FaceRetryFragment }
        assertTrue(texts(app.currentFragment!!.requireView()).contains("人脸比对未通过"))
        app.currentFragment!!.requireView().findViewById<View>(R.id.btnPic).performClick()
        idle()
        val picture = app.currentFragment!!.requireView()
        assertTrue(texts(picture).toString(), texts(picture).contains("拍摄并上传 李明 上半身照片"))
        // a camera app takes the photo into the file the page hands it
        val context = RuntimeEnvironment.getApplication()
        // Camera permission, an activity that answers ACTION_IMAGE_CAPTURE, and the app's
        // FileProvider under its authority are all set up. Together they let the page start the
        // capture with an output Uri that the test can open.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        Robolectric.buildContentProvider(AppFileProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.chengshipay.chengbao.AppFileProvider"; grantUriPermissions = true })
        picture.findViewById<UIKitFormItemImage>(R.id.formItemImage).imageView.performClick()
        idle()
        val shot = shadowOf(app).nextStartedActivityForResult.intent
        // Does the camera app's part by writing a small JPEG into the Uri passed as EXTRA_OUTPUT,
        // then returns RESULT_OK with an empty intent.
        context.contentResolver.openOutputStream(shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(app).receiveResult(shot, Activity.RESULT_OK, Intent())
        waitFor { picture.findViewById<View>(R.id.btnSubmit).isEnabled }
        picture.findViewById<View>(R.id.btnSubmit).performClick()
        tapText(dialog(app, "settle/D0FaceApprove").requireView(), "确定")
        waitFor { app.navController.currentDestination?.id == R.id.settleSettingsFragment && texts(app.currentFragment!!.requireView()).contains("D0结算-审核中") }
        // The picture upload goes out for the merchant, and the approve request names the material
        // id that the upload returned.
        assertEquals("M100000001", backend.lastRequest("settle/appealPicUpload")!!.get("mercNo").asString)
        assertEquals("PM100000001-1", backend.lastRequest("settle/D0FaceApprove")!!.get("materialIds").asString)
    }

    private fun settleSettings(app: ContainerActivity): View {
        app.navController.navigate(MainHomeFragmentDirections.actionHomeToSettleSettingsFragment())
        // Waiting for the "T1结算" option ensures the settle choices have loaded before the view is
        // returned.
        waitFor { app.navController.currentDestination?.id == R.id.settleSettingsFragment && texts(app.currentFragment!!.requireView()).contains("T1结算") }
        return app.currentFragment!!.requireView()
    }

    private fun dialog(app: ContainerActivity, path: String): androidx.fragment.app.DialogFragment {
        try {
            // An IllegalStateException from waitFor is rethrown as an AssertionError. It lists the
            // last request on the path, the latest toast, the screen texts, and the current
            // fragment's child dialogs with whether each is showing.
            waitFor { shownDialogs(app.supportFragmentManager).isNotEmpty() }
        } catch (e: IllegalStateException) {
            throw AssertionError("no dialog; sent ${backend.lastRequest(path)}, toast ${ShadowToast.getTextOfLatestToast()}, screen ${texts(app.currentFragment!!.requireView())}, dialogs ${app.currentFragment!!.childFragmentManager.fragments.map { "$it ${(it as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing}" }}")
        }
        // Returns the last dialog in the shown list.
        return shownDialogs(app.supportFragmentManager).last()
    }

    /** The withdrawal page, opened from the settlement home, once it shows the settle card. */
    private fun pickPage(app: ContainerActivity): View {
        tapText(settleHome(app), "提现")
        waitFor { app.navController.currentDestination?.id == R.id.navigationSettlePick }
        val screen = app.currentFragment!!.requireView()
        // The page is ready once the bank card line shows.
        waitFor { texts(screen).any { it.startsWith("中国工商银行(") } }
        return screen
    }

    private fun settleHome(app: ContainerActivity): View {
        app.navController.navigate(MainHomeFragmentDirections.actionHomeToSettled0Graph())
        waitFor { app.navController.currentDestination?.id == R.id.settleMrchListFragment && texts(app.currentFragment!!.requireView()).contains("明记小吃店") }
        return app.currentFragment!!.requireView()
    }

    private fun tapRow(list: ViewGroup, text: String) {
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
        idle()
    }
}
