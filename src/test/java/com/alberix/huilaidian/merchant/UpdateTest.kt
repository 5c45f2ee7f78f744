/*
 * Tests app and mini-program updates and the uni-app bridge. Covered are the version dialog
 * downloading an apk and handing it to the installer, version comparison with a two-digit part,
 * mini-program wgt packages downloaded and released after login, and mini-program pages opened
 * from the Me tab. Also covered are bridge events, the user plugin, a native uniapp link and a
 * resumed HTTP download. Robolectric only records services the app starts, so runStartedService
 * collects those intents and drives one IntentService instance. serveVersion108 edits the server
 * store's settings before launch. The resume test runs its own local HttpServer, which records
 * each Range header.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.app.IntentService
import android.content.Intent
import android.util.Base64
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.service.AppUpdateService
import com.alberix.huilaidian.merchant.service.AppletsUpdateService
import com.alberix.huilaidian.merchant.uni.module.getVersionCode
import com.alberix.huilaidian.merchant.utils.navigateFromUrl
import com.google.gson.JsonParser
import com.hl.downloader.DownloadListener
import com.hl.downloader.DownloadManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import com.taobao.weex.WXSDKEngine
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.unimp.DCUniMPJSCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.alibaba.fastjson.JSONObject as FastJson

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val backend = BackendRule()

    private val application get() = RuntimeEnvironment.getApplication()

    /** Runs the first [count] starts of [service] the app made in one service, one after another, as Android would. */
    private fun <T : IntentService> runStartedService(service: Class<T>, count: Int = 1) {
        val intents = mutableListOf<Intent>()
        waitFor { shadowOf(application).nextStartedService?.takeIf { it.component?.className == service.name }?.let { intents.add(it) }; intents.size == count }
        val started = Robolectric.buildIntentService(service, intents[0]).create().get()
        intents.forEachIndexed { i, intent -> started.onStartCommand(intent, 0, i + 1) }
    }

    /**
     * apply returns the version JsonObject of the store's settings, now advertising 1.0.8. The
     * storage permission is granted before the app starts.
     */
    private fun serveVersion108() = backend.server.store().settings.getAsJsonObject("version").apply {
        addProperty("appVer", "1.0.8")
        // The apk is served from the test backend's files URL, so its download shows up as a
        // recorded request.
        addProperty("appDownloadPath", backend.server.store().filesUrl + "merchant-1.0.8.apk")
    }.also { shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) }

    /** Waits for the update dialog of 1.0.8, taps its update and checks the apk downloaded and handed to the installer. */
    private fun updateFromTheDialog(app: ContainerActivity) {
        // The dialog is matched by its version text, because other dialogs may also be shown after
        // login.
        waitFor { shownDialogs(app.supportFragmentManager).any { "V1.0.8" in texts(it.requireView()) } }
        val dialog = shownDialogs(app.supportFragmentManager).first { "V1.0.8" in texts(it.requireView()) }
        dialog.requireView().findViewById<View>(R.id.update_app).performClick()
        idle()
        // The update button only starts AppUpdateService, which has to be run here for the
        // download to happen.
        runStartedService(AppUpdateService::class.java)
        var installer: Intent? = null
        // nextStartedActivity removes each intent it returns, so the installer intent is kept once
        // found instead of being looked up again.
        waitFor(10_000) {
            installer = installer ?: shadowOf(application).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            installer != null
        }
        assertNotNull(backend.lastRequest("files/merchant-1.0.8.apk"))
        assertEquals("com.chengshipay.chengbao.AppFileProvider", installer!!.data!!.authority)
        // The installer's uri names the file by its last path segment in the app's external files
        // directory.
        val apk = java.io.File(application.getExternalFilesDir(null), installer!!.data!!.lastPathSegment!!).readBytes()
        // The test expects the served file to be 64 * 1024 = 65536 bytes, beginning with its
        // 18-character name.
        assertEquals(64 * 1024, apk.size)
        assertEquals("merchant-1.0.8.apk", String(apk, 0, 18))
    }

    @Test
    fun homeOffersTheNewVersionDownloadsItAndHandsItToTheInstaller() {
        serveVersion108()
        val app = launchLoggedIn()
        idle(3000)
        updateFromTheDialog(app)
    }

    @Test
    fun aboutCheckUpdateBeforeTheVersionAnswerOffersTheNewVersionAndInstallsIt() {
        serveVersion108()
        val app = launchLoggedIn()
        tapText(app.findViewById(R.id.menusGroup), "我的")
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemSettings).performClick()
        idle(500)
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_about_us).performClick()
        waitFor { "可更新至最新版本" in texts(app.currentFragment!!.requireView()) }
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemCheckUpdate).performClick()
        updateFromTheDialog(app)
    }

    @Test
    fun aVersionWithATwoDigitPartCountsAsNewerInSettingsAndAbout() {
        backend.server.store().settings.getAsJsonObject("version").addProperty("appVer", "1.0.10")
        val app = launchLoggedIn()
        tapText(app.findViewById(R.id.menusGroup), "我的")
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemSettings).performClick()
        waitFor { app.currentFragment!!.requireView().findViewById<View>(R.id.version_tip).visibility == View.VISIBLE }
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_about_us).performClick()
        waitFor { "可更新至最新版本" in texts(app.currentFragment!!.requireView()) }
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemCheckUpdate).performClick()
        waitFor { shownDialogs(app.supportFragmentManager).any { "V1.0.10" in texts(it.requireView()) } }
    }

    @Test
    fun newerMiniProgramsAreEachDownloadedAndReleasedAfterLogin() {
        // Adds a second mini-program at 1.0.1 to the store's applet list, alongside the default
        // one.
        backend.server.store().applets.add(JsonParser.parseString("""{"appletsId": "__UNI__MALL_APP_ID", "appletsVersion": "1.0.1"}"""))
        launchLoggedIn()
        idle(3000)
        waitFor { backend.lastRequest("v3/applets/version") != null }
        val asked = backend.lastRequest("v3/applets/version")!!.getAsJsonArray("appletsIdList").map { it.asJsonObject["appletsId"].asString }
        assertTrue("__UNI__DEFAULT_APP_ID" in asked)
        // Two starts of the update service are expected, one per mini-program. Each must then
        // report version 1.0.1 and have fetched files/<appId>-1.0.1.wgt.
        runStartedService(AppletsUpdateService::class.java, 2)
        for (appId in listOf("__UNI__DEFAULT_APP_ID", "__UNI__MALL_APP_ID")) {
            waitFor { DCUniMPSDK.getInstance().getVersionCode(appId) == "1.0.1" }
            assertNotNull(backend.lastRequest("files/$appId-1.0.1.wgt"))
        }
    }

    @Test
    fun myDevicesThenMyStaffOpenTheirMiniProgramPagesOnceReleased() {
        val app = launchLoggedIn()
        idle(3000)
        // The default mini-program must be released before the Me tab items can open it.
        runStartedService(AppletsUpdateService::class.java)
        waitFor { DCUniMPSDK.getInstance().isExistsApp("__UNI__DEFAULT_APP_ID") }
        tapText(app.findViewById(R.id.menusGroup), "我的")
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemMyDevice).performClick()
        idle()
        val running = DCUniMPSDK.getInstance().getRunningUniMP("__UNI__DEFAULT_APP_ID")!!
        assertEquals("/pages/equipment/equipment-list?action=redirect", running.currentPageUrl)
        assertEquals("1.0.1", DCUniMPSDK.getInstance().getVersionCode("__UNI__DEFAULT_APP_ID"))
        // the same mini-program at another page: the running one closes and the new page stays running
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemMyClerk).performClick()
        idle()
        assertEquals("/pages/merchant/staff-manage?action=redirect", DCUniMPSDK.getInstance().getRunningUniMP("__UNI__DEFAULT_APP_ID")?.currentPageUrl)
    }

    @Test
    fun miniProgramEventsAnswerTheUserAndOpenNativePages() {
        launchLoggedIn()
        val sdk = DCUniMPSDK.getInstance()
        val reply = DCUniMPJSCallback()
        sdk.deliverEvent("__UNI__DEFAULT_APP_ID", "getUserInfo", null, reply)
        assertEquals("U202300000001", JSONObject(reply.replies.last() as String).getString("usrNo"))

        sdk.deliverEvent("__UNI__DEFAULT_APP_ID", "openNativePage", FastJson(mapOf<String, Any>("pageKey" to "nope")), reply)
        assertEquals("未找到符合的 pageKey = nope", JSONObject(reply.replies.last() as String).getString("msg"))

        val args = FastJson(mapOf<String, Any>("mercNo" to "M100000001"))
        sdk.deliverEvent("__UNI__DEFAULT_APP_ID", "openNativePage", FastJson(mapOf("pageKey" to "settle-flow-list", "args" to args)), reply)
        var intent: Intent? = null
        // nextStartedActivity is null until something starts, so the wait returns false early and
        // keeps the matching intent to build the page from.
        waitFor { (shadowOf(application).nextStartedActivity ?: return@waitFor false).also { intent = it }.component?.className == UniFragmentContainActivity::class.java.name }
        val page = Robolectric.buildActivity(UniFragmentContainActivity::class.java, intent).setup().get()
        val nav = (page.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.settleFlowList, nav.currentDestination?.id)
        assertEquals("M100000001", JSONObject(nav.currentBackStackEntry!!.arguments!!.getString("args")!!).getString("mercNo"))
    }

    @Test
    fun userPluginAnswersTheLoggedInUserThroughTheProvider() {
        launchLoggedIn()
        val replies = mutableListOf<Any?>()
        // Each try clears replies, so replies[0] is the answer to the latest call. The wait lasts
        // until the plugin's answer carries a usrNo.
        waitFor {
            replies.clear()
            WXSDKEngine.callModuleMethod("UserPlugin", "getUserInfoAsyncFunc", "{}", UniJSCallback { replies.add(it) })
            (replies[0] as FastJson).getString("usrNo") != null
        }
        // The JS variant appends its answer as replies[1], a JSON string rather than an object.
        WXSDKEngine.callModuleMethod("UserPlugin", "getUserInfoAsyncFuncJS", "{}", UniJSCallback { replies.add(it) })
        val usrNo = backend.server.store().userByAccount("13800138000")!!.usrNo
        assertEquals(usrNo, (replies[0] as FastJson).getString("usrNo"))
        assertEquals("1", (replies[0] as FastJson).getString("role"))
        assertEquals(usrNo, JSONObject(replies[1] as String).getString("usrNo"))
    }

    @Test
    fun aMiniProgramLinkIsDownloadedReleasedAndRun() {
        val app = launchLoggedIn()
        // Each link parameter is Base64 without line breaks, then Uri-encoded, because Base64
        // output can contain plus, slash and equals signs.
        fun b64(text: String) = Uri.encode(Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
        val wgt = backend.server.store().filesUrl + "__UNI__5A7E1B2-2.0.0.wgt"
        app.navController.navigateFromUrl("native://app/uniapp?appId=__UNI__5A7E1B2&version=2.0.0&appName=${b64("会员卡")}" +
                "&downloadUrl=${b64(wgt)}&imageUrl=${b64(backend.server.store().filesUrl + "card.png")}&path=${b64("pages/card/index")}")
        // Following the link must download the wgt from the backend, release it and run it at the
        // given path, while the app stays on nav_home_flag.
        waitFor { DCUniMPSDK.getInstance().getRunningUniMP("__UNI__5A7E1B2") != null }
        assertEquals("pages/card/index", DCUniMPSDK.getInstance().getRunningUniMP("__UNI__5A7E1B2")!!.currentPageUrl)
        assertNotNull(backend.lastRequest("files/__UNI__5A7E1B2-2.0.0.wgt"))
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
    }

    @Test
    fun anInterruptedDownloadResumesWhereItStopped() {
        val content = ByteArray(200_000) { (it % 253).toByte() }
        val ranges = mutableListOf<String?>()
        // Port 0 lets the system pick a free port, which the download URL reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        server.createContext("/app.apk") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range").also { ranges.add(it) }
            val from = range?.removePrefix("bytes=")?.substringBefore("-")?.toInt() ?: 0
            // The declared length is always the full remainder, so an answer that is cut short
            // ends before its declared length.
            exchange.sendResponseHeaders(if (range == null) 200 else 206, (content.size - from).toLong())
            // the download's first answer breaks off half way
            val to = if (ranges.size == 2) content.size / 2 else content.size
            exchange.responseBody.write(content, from, to - from)
            exchange.close()
        }
        var state = ""
        DownloadManager.startDownload(application, "http://127.0.0.1:${server.address.port}/app.apk", fileName = "app.apk",
            downloadListener = object : DownloadListener() {
                // Each callback overwrites state. The test waits for the pause, resumes, then
                // waits for a completed file path.
                override fun downloadPause() { state = "paused" }
                override fun downloadComplete(downLoadFilePath: String) { state = downLoadFilePath }
                override fun downloadError(throwable: Throwable?) { state = "error $throwable" }
            })
        waitFor { state == "paused" }
        DownloadManager.resumeDownload()
        waitFor { state.endsWith("app.apk") }
        server.stop(0)
        // With 200000 bytes, the resumed request must ask for bytes=100000-199999, and the
        // finished file must equal the content byte for byte.
        assertEquals("bytes=${content.size / 2}-${content.size - 1}", ranges.last())
        assertTrue(content.contentEquals(java.io.File(state).readBytes()))
    }
}
