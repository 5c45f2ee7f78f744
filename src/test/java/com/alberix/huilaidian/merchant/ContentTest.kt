/*
 * Robolectric tests that launch the app against the backend held by the BackendRule field and
 * check what the 我的 menu pages, the home page, the privacy dialog and the WeChat auth dialog show.
 * Most tests start logged in, drive views by clicks, then let the looper run with idle or waitFor
 * before reading the current fragment again. The QR code test seeds the rule's server store and
 * points the cos.endpoint system property at that server, clearing it in finally so later tests
 * see no override.
 */
package com.alberix.huilaidian.merchant

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.alberix.huilaidian.merchant.dialogs.WxAuthApplyDialogFragment
import com.alberix.huilaidian.merchant.utils.TAInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Opens the bottom tab labelled 我的, clicks the item with the given id and returns the view of
     * the fragment that click navigated to; currentFragment is read again after idle because the
     * click replaces the fragment.
     */
    private fun ContainerActivity.tapOnMe(id: Int): View {
        tapText(findViewById(R.id.menusGroup), "我的")
        currentFragment!!.requireView().findViewById<View>(id).performClick()
        idle(500)
        return currentFragment!!.requireView()
    }

    @Test
    fun meOpensTheUserManual() {
        val manual = launchLoggedIn().tapOnMe(R.id.itemManual)
        assertTrue("使用手册" in texts(manual))
        assertTrue(texts(manual).any { it.startsWith("1. 首页可查看当日营业额") })
    }

    @Test
    fun aboutUsShowsThePrivacyAgreementInTheWebView() {
        val app = launchLoggedIn()
        app.tapOnMe(R.id.itemSettings).findViewById<View>(R.id.item_about_us).performClick()
        idle(500)
        app.currentFragment!!.requireView().findViewById<View>(R.id.tvPrivacyAgreement).performClick()
        idle(500)
        assertEquals(R.id.webViewFragment, app.navController.currentDestination?.id)
        val web = app.currentFragment!!.requireView().findViewById<WebView>(R.id.webView)
        assertEquals(GuideConfig.privacyUrl, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun productionBuildHidesTheTestPages() {
        val app = launchLoggedIn()
        val home = app.currentFragment!!.requireView()
        assertTrue(backend.lastRequest("v3/statistics/summary") != null)
        assertFalse("测试入口" in texts(home) || "小程序测试" in texts(home))
        // performLongClick returns true only when a long-click listener consumed the event, so
        // false means the report header opens nothing on a long press.
        assertFalse(home.findViewById<View>(R.id.llReportNav).performLongClick())
    }

    @Test
    fun analyticsStartOnlyAfterThePrivacyAgreement() {
        // Counts ta_app_start events recorded so far, 0 when TAInstance or its events are null;
        // the count serves as a baseline because earlier tests in the same run may already have
        // logged some.
        fun starts() = TAInstance?.events?.count { it.getString("event") == "ta_app_start" } ?: 0
        val before = starts()
        val app = launchToLogin()
        assertEquals(before, starts())
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "同意")
        // Exactly one start is logged, on accepting the single agreement dialog.
        assertEquals(before + 1, starts())
        assertEquals(R.id.loginFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun homeWeChatAuthDialogShowsTheStoresQrCodeFromPrivateCos() {
        val store = backend.server.store()
        // A 16 x 10 PNG stored under the bucket key that the merchant's wxAuthPicUrl points to.
        store.cosObjects["merchant-pic-1250000000/wxauth/M100000001.png"] =
            ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        store.wxApplyShows[0].asJsonObject.addProperty("showType", "2")
        backend.merchant("M100000001").addProperty("wxAuthPicUrl", "wxauth/M100000001.png")
        System.setProperty("cos.endpoint", backend.server.baseUrl() + "cos")
        try {
            val app = launchLoggedIn()
            waitFor { shownDialogs(app.supportFragmentManager).any { it is WxAuthApplyDialogFragment } }
            val qr = shownDialogs(app.supportFragmentManager).single().requireView().findViewById<ImageView>(R.id.ivWxAuthQrcode)
            waitFor { qr.drawable is BitmapDrawable }
            // The COS download must carry q-ak set to the temporary secret id, showing the private
            // object was fetched with signed access.
            assertEquals("stub-tmp-secret-id", backend.lastRequest("cos/merchant-pic-1250000000/wxauth/M100000001.png")!!["q-ak"].asString)
            val bitmap = (qr.drawable as BitmapDrawable).bitmap
            // Checks the aspect ratio rather than the size: a 16 x 10 source scaled to 32 x 20
            // gives 16 * 20 = 320 = 10 * 32.
            assertEquals(16 * bitmap.height, 10 * bitmap.width)
            // saving the code takes no storage permission on this Android
            shownDialogs(app.supportFragmentManager).single().requireView().findViewById<View>(R.id.btnAuthAction).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "已保存图片，请安装微信进行认证......" }
        } finally {
            // Runs whether the test passes or fails, since system properties outlive a single
            // test.
            System.clearProperty("cos.endpoint")
        }
    }
}
