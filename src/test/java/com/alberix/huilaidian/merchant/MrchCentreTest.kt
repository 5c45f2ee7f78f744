/*
 * Covers the merchant tab as reached from the home WeChat-auth float: the auth reminder and its
 * guide, the merchant cards and QR code, the star rating, the settings page with its deny list,
 * phone change and unbind, and the risk-control appeal. mrchTab is the common entry and leaves the
 * reminder dialog open. mrchSettings, appealPage and most tests therefore close it with
 * closeReminder, which expects it to be the only dialog. appealPage edits the backend merchant
 * before mrchTab so the tab loads it as under risk control. Tests that upload files point the
 * cos.endpoint system property at the backend and clear it in finally, so it never outlives the
 * test.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.alberix.huilaidian.merchant.activities.WebViewActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A phone-sized screen: the merchant page's menu grid gets the height left in the page, which the default screen leaves for one row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class MrchCentreTest {
    @get:Rule
    val backend = BackendRule()

    private val floatText = "完成微信实名认证，保障收款安全"

    /** The boss logs in and taps the home WeChat-auth float, which opens the merchant tab; its auth reminder shows. */
    private fun mrchTab(): Pair<ContainerActivity, () -> View?> {
        val app = launchLoggedIn("13800138000")
        // A lambda rather than a view because each navigation replaces the current fragment, so
        // callers read the view again after every step.
        val screen = { app.currentFragment?.view }
        waitShownOn(backend, floatText, screen)
        tapText(screen()!!, floatText)
        waitShownOn(backend, "明记小吃店", screen)
        waitFor { shownDialogs(app.supportFragmentManager).any { "微信商家认证提醒" in texts(it.requireView()) } }
        // Lets the tab's loading requests finish before tests clear or inspect the received
        // requests.
        backend.waitQuiet()
        return app to screen
    }

    /** The merchant tab, its reminder closed, then its "商户设置" page. */
    private fun mrchSettings(): Pair<ContainerActivity, () -> View?> = mrchTab().also { (app, screen) ->
        closeReminder(app)
        tapRowOf(screen()!!, "商户设置")
        waitShownOn(backend, "解绑商户", screen)
    }

    private fun closeReminder(app: ContainerActivity) =
        shownDialogs(app.supportFragmentManager).single().requireView().findViewById<ImageView>(R.id.btnTopRightClose).performClick()

    /** Marks the merchant as under risk control and opens its appeal page from the merchant tab. */
    private fun appealPage(): Pair<ContainerActivity, () -> View?> {
        // Two things are set first: risk flag "1" with status "0" on the merchant record, and a
        // matching riskMerchants entry. Together they make the tab show the risk row. The appeal
        // page then prompts with appealInfo behind "请提供", e.g. "请提供门店经营场所照片".
        backend.merchant("M100000001").apply { addProperty("riskMrchFlag", "1"); addProperty("riskMrchStatus", "0") }
        backend.server.store().riskMerchants.add(JsonParser.parseString("""{"mercNo": "M100000001", "mercName": "明记小吃店", "mercType": "1",
            "mercAppealStatus": "0", "appealOrderNo": "AO0001", "riskMrchStatus": "0", "appealInfo": "门店经营场所照片"}"""))
        return mrchTab().also { (app, screen) ->
            closeReminder(app)
            tapRowOf(screen()!!, "商户已被风控，将限制部分操作")
            waitShownOn(backend, "请提供门店经营场所照片", screen)
        }
    }

    @Test
    fun homeFloatOpensTheMerchantCentreWithTheWeChatAuthReminder() {
        val (app, _) = mrchTab()
        // The merchant tab asks wxAuth/getApplyShow with position "3".
        assertEquals("3", backend.lastRequest("wxAuth/getApplyShow")!!.get("position").asString)
        assertEquals(R.id.mainMrchFragment, app.navController.currentDestination?.id)
        val dialog = shownDialogs(app.supportFragmentManager).single().requireView()
        assertTrue(texts(dialog).any { it.startsWith("您好！您的商户法人微信暂未开通商家安全认证") })
        tapText(dialog, "查看操作指引")
        // generateSequence drains every started activity until the queue is empty and keeps the
        // last one, the page the guide tap opened. last() throws if none was started.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals("https://help.example/wxauth/merchant", started.getStringExtra("url"))
    }

    @Test
    fun merchantPagesShowAmountsStatusGuideWeChatAuthAndItsQrCode() {
        // A second merchant of the same user that needs supplementing gives the pager two pages,
        // hence "1/2" here and "2/2" later.
        backend.server.store().merchants.add(JsonParser.parseString(
            """{"usrNo": "U202300000001", "mercNo": "M100000009", "mercName": "明记甜品店", "needSupplement": "1"}"""))
        val (app, screen) = mrchTab()
        closeReminder(app)
        val pager = screen()!!.findViewById<ViewPager2>(R.id.viewPager)
        // Page 0 shows the first merchant, so its amount, guide texts and apply-result query all
        // belong to M100000001.
        pager.currentItem = 0
        waitShownOn(backend, "96.50", screen)
        assertTrue(texts(screen()!!).containsAll(listOf("1/2", "请确认联系信息", "确认二维码", "去微信扫码完成确认")))
        // This month's paid trades include today's
        assertTrue(screen()!!.findViewById<TextView>(R.id.tvMonthAmount).text.toString().toDouble() >= 96.5)
        assertTrue(backend.server.store().received().any { it.path == "wxAuth/getApplymentResult" && it.reqDetail.get("mrchNo").asString == "M100000001" })

        tapText(screen()!!, "确认二维码")
        val qr = shownDialogs(app.supportFragmentManager).single().requireView()
        assertTrue(texts(qr).contains("微信子商户号：1600000001"))

        qr.findViewById<View>(R.id.im_close).performClick()
        pager.currentItem = 1
        waitShownOn(backend, "请完善商户信息，否则部分功能将受限", screen)
        assertEquals("2/2", screen()!!.findViewById<TextView>(R.id.tvPageIndex).text.toString())
        // Turning to page 1 queries mercStatus for the second merchant and shows its supplement
        // prompt.
        assertTrue(backend.server.store().received().any { it.path == "mercStatus" && it.reqDetail.get("mercNo").asString == "M100000009" })
    }

    @Test
    fun theQrCodeDialogSharesTheCodeAsAnImage() {
        val (app, screen) = mrchTab()
        closeReminder(app)
        waitShownOn(backend, "确认二维码", screen)
        tapText(screen()!!, "确认二维码")
        // Granted before the tap so sharing is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "分享到微信")
        val chooser = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()
        // The share goes through a chooser wrapping an ACTION_SEND intent, and the pair compares
        // both actions in one assertion.
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun starRatingShowsTheMerchantsStarsAndEquity() {
        val (app, screen) = mrchTab()
        closeReminder(app)
        tapRowOf(screen()!!, "商户星级")
        waitShownOn(backend, "三星商户享受手续费八折", screen)
        assertEquals(R.id.mrch_star_info, app.navController.currentDestination?.id)
        assertTrue(contrastBehind(screen()!!, "商户星级") >= 3)
        assertEquals("M100000001", backend.lastRequest("starMercInfo")!!.get("mercNo").asString)
        assertTrue(texts(screen()!!).containsAll(listOf("商户号：M100000001", "2023-06-01 - 2099-12-31")))
        // The star row shows star5 and hides star6.
        assertEquals(View.VISIBLE, screen()!!.findViewById<ImageView>(R.id.star5).visibility)
        assertEquals(View.GONE, screen()!!.findViewById<ImageView>(R.id.star6).visibility)
    }

    @Test
    fun aGuoTongMerchantsSettingsFollowTheDenyListOfItsType() {
        // mercCode "1003" makes the deny list for source "2" apply. That list is keyed by user
        // number, then by source.
        backend.merchant("M100000001").addProperty("mercCode", "1003")
        backend.server.store().settings.add("denyLists", JsonParser.parseString("""{"U202300000001": {"1": ["modifySettle"], "2": ["modifyCrpPhone"]}}"""))
        val (_, screen) = mrchSettings()
        // the deny list of source "2" (GuoTong) holds: no phone change; source "1"'s does not apply
        assertFalse(screen()!!.findViewById<View>(R.id.itemMrchPhone).hasOnClickListeners())
        assertTrue(screen()!!.findViewById<View>(R.id.itemSettleType).hasOnClickListeners())
    }

    @Test
    fun settingsLegalPhoneOpensThePhoneChange() {
        val (app, screen) = mrchSettings()
        screen()!!.findViewById<View>(R.id.itemMrchPhone).performClick()
        idle()
        assertEquals(R.id.mrchPhoneModify1Fragment, app.navController.currentDestination?.id)
        assertTrue(texts(screen()!!).contains("13800138000"))
        // back returns to the settings page (it closed the app)
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.mrchSettingsFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun settingsUnbindTheMerchantAndTheNextReadShowsIt() {
        val (app, screen) = mrchSettings()
        tapRowOf(screen()!!, "解绑商户")
        assertEquals(R.id.storeUnbindFragment, app.navController.currentDestination?.id)
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.mrchSettingsFragment, app.navController.currentDestination?.id)
        tapRowOf(screen()!!, "解绑商户")
        // The unbind page (outside H5) asks the app to unbind through a native link
        val web = screen()!!.findViewById<android.webkit.WebView>(R.id.webView)
        // Clearing first means lastRequest("mercUnBind") can only match the call the native link
        // triggers.
        backend.server.store().clearReceived()
        // The native link is handed straight to the WebViewClient as if the unbind page had loaded
        // it. Its remark parameter becomes the request's remark.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "native://app/mrchcenter?action=unbind&remark=不再经营")
        waitFor { backend.lastRequest("mercUnBind") != null }
        // Advances the clock 3100 ms before checking the destination, so anything the unbind
        // schedules within that time has run.
        idle(3100)
        assertEquals("不再经营", backend.lastRequest("mercUnBind")!!.get("remark").asString)
        assertEquals("M100000001", backend.lastRequest("mercUnBind")!!.get("mercNo").asString)
        // back on the merchant tab, which lists the merchants again
        assertFalse(app.isFinishing)
        assertEquals(R.id.mainMrchFragment, app.navController.currentDestination?.id)
        waitFor { backend.lastRequest("mercList") != null }

        app.findViewById<View>(R.id.menuMe).performClick()
        // With its only merchant unbound, the Me page reports zero stores.
        waitShownOn(backend, "已拥有0家门店", screen)
    }

    @Test
    fun riskMerchantsAppealFromTheMerchantTabReturnsToItAndListsTheMerchantsAgain() {
        val store = backend.server.store()
        // Uploads go to the backend's cos path while the property is set. finally clears it even
        // when an assertion fails.
        System.setProperty("cos.endpoint", backend.server.baseUrl() + "cos")
        try {
            val (app, screen) = appealPage()
            appealPickStorePhotos(backend, app, screen()!!)
            // Cleared after the photos are picked, so only the submit's calls remain for the
            // checks below.
            store.clearReceived()
            tapText(screen()!!, "提交申诉")
            accountConfirm(app, "申诉材料提交成功，将于三个工作日内完成审核")
            assertEquals(R.id.mainMrchFragment, app.navController.currentDestination?.id)
            waitFor { backend.lastRequest("mercList") != null }
            // A submitted appeal turns the risk record's mercAppealStatus from "0" to "1".
            assertEquals("1", store.riskMerchants[0].asJsonObject.get("mercAppealStatus").asString)
        } finally {
            System.clearProperty("cos.endpoint")
        }
    }

    @Test
    fun anAppealsFurtherFileIsPickedAmongPhotosAndVideos() {
        val (app, screen) = appealPage()
        // Tapping the first child of the additional-files list opens a source dialog that offers
        // 相册.
        screen()!!.findViewById<RecyclerView>(R.id.recyclerViewAdditional).getChildAt(0).performClick()
        idle()
        tapText(shownDialogs(app.supportFragmentManager).first { "相册" in texts(it.requireView()) }.requireView(), "相册")
        val pick = shadowOf(app).nextStartedActivityForResult.intent
        assertFalse("," in pick.type!!)
        // The accepted types must come in the EXTRA_MIME_TYPES array in this order. Falling back
        // to type alone would give a one-element list and fail.
        assertEquals(listOf("video/mp4", "image/*"), pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList() ?: listOf(pick.type))
    }

    @Test
    fun anAppealLeftForAMessageAndReturnedToByBackIsStillSubmitted() {
        System.setProperty("cos.endpoint", backend.server.baseUrl() + "cos")
        try {
            val (app, screen) = appealPage()
            // a message notification tapped meanwhile opens its detail; back returns to the same appeal page
            JPushInterface.deliverNotificationOpened(app, NotificationMessage("M2", """{"type":"21","usrMsgId":"MSG0002","webUrl":"https://help.example/notice/0002"}"""))
            waitFor { app.navController.currentDestination?.id == R.id.msgDetailWebFragment }
            app.onBackPressedDispatcher.onBackPressed()
            // After back, the same appeal page shows its prompt again. The later submit must still
            // reach mercAppeal2 with operType "commit".
            waitShownOn(backend, "请提供门店经营场所照片", screen)
            appealPickStorePhotos(backend, app, screen()!!)
            tapText(screen()!!, "提交申诉")
            accountConfirm(app, "申诉材料提交成功，将于三个工作日内完成审核")
            assertEquals("commit", backend.lastRequest("mercAppeal2")!!.get("operType").asString)
        } finally {
            System.clearProperty("cos.endpoint")
        }
    }
}
