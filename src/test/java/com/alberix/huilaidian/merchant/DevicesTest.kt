/*
 * Robolectric tests for speaker device flows: activating a scanned speaker into a store, linking a
 * table plate or pay device, setting its alias and saving its details. Scanning is simulated by
 * catching the activity the scan button starts for a result, building ScanActivity from that
 * intent, reporting a code URL to it and handing its result back to the host. Screens are read
 * through lambdas or the current fragment at every step, because each navigation swaps the
 * fragment. Assertions check both the last request body per endpoint and the device records in the
 * server store, which DeviceEndpoints.bySn looks up by serial number.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.DeviceEndpoints
import backend.Handler
import backend.Result
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.fragments.terminal.DeviceActivationFragmentArgs
import com.google.gson.JsonArray
import net.welvenia.android.uikit.UIKitToolbar
import net.welvenia.android.uikit.form.UIKitFormInputLayout
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.activities.scan.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Waits until text shows in the page's current fragment; the lambda re-reads current on each
     * poll, so it follows the page across steps.
     */
    private fun UniFragmentContainActivity.waitShown(text: String) = waitShownOn(backend, text) { current?.view }

    @Test
    fun scanActivatesASpeakerInAStoreLinksItsTablePlateAndSetsAnAlias() {
        launchLoggedIn("13800138000")
        // Opens the native activation page with an empty merchant number and name, so the store is
        // picked from a list after the scan.
        val page = openNativePage("active-terminal", """{"mrchNo":"","mrchName":""}""")
        scan(page, "SPK20240001")

        page.waitShown("明记小吃(北京路店)")
        // The serial taken from the scanned URL's sn_no parameter is what gets sent for analysis.
        assertEquals("SPK20240001", backend.lastRequest("device/deviceAnalysis")!!.get("devSn").asString)
        tapRowOf(page.current!!.requireView(), "明记小吃(北京路店)")
        tapText(page.current!!.requireView(), "下一步")
        page.waitShown("TP20230001")
        // Picking 北京路店 in the list sends S100000002 as the merchant number for the next step.
        assertEquals("S100000002", backend.lastRequest("device/deviceOperation")!!.get("mercNo").asString)
        tapRowOf(page.current!!.requireView(), "TP20230001")
        tapText(page.current!!.requireView(), "确认绑定")
        page.waitShown("T0000011")
        // Binding sends the chosen plate as the first relativeDevice entry.
        assertEquals("TP20230001", backend.lastRequest("device/deviceOperation")!!.getAsJsonArray("relativeDevice")[0].asJsonObject.get("devSn").asString)

        page.current!!.requireView().findViewById<View>(R.id.setAliasName).performClick()
        idle()
        val dialog = shownDialogs(page.supportFragmentManager).single()
        dialog.requireView().type(R.id.etAlias, "前台音箱")
        tapText(dialog.requireView(), "确定")
        page.waitShown("前台音箱")
        assertEquals("前台音箱", backend.lastRequest("device/modifyDevice")!!.get("devName").asString)
        // The server-side record now places the speaker in S100000002 and links it to the plate.
        val speaker = DeviceEndpoints.bySn(backend.server.store(), "SPK20240001")
        assertEquals("S100000002", speaker.get("stoeNo").asString)
        assertEquals("TP20230001", speaker.getAsJsonArray("links")[0].asString)

        // a second alias that the server refuses leaves the dialog open and the name as it was
        backend.server.endpoints()["device/modifyDevice"] = Handler { _, _, _ -> Result.error("300999", "设备别名设置失败") }
        page.current!!.requireView().findViewById<View>(R.id.setAliasName).performClick()
        idle()
        val again = shownDialogs(page.supportFragmentManager).single()
        again.requireView().type(R.id.etAlias, "后厨音箱")
        tapText(again.requireView(), "确定")
        // The refused name never appears on screen, so the test waits for the request itself and
        // then for the backend to go quiet before checking the dialog.
        waitFor { backend.lastRequest("device/modifyDevice")!!.get("devName").asString == "后厨音箱" }
        backend.waitQuiet()
        assertTrue(again.isAdded)
        assertFalse("后厨音箱" in texts(page.current!!.requireView()))
    }

    /** Taps the activation page's scan button in [host]; the scan library reports the speaker [sn]'s code to the scanner screen, which hands it back. */
    private fun scan(host: FragmentActivity, sn: String) {
        // Grants CAMERA up front so the scan button's click can go on to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        host.current!!.requireView().findViewById<View>(R.id.btn_scan).performClick()
        // The scanner is started for a result; this waits until that intent is queued, and the
        // next line consumes it.
        waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
        val scanIntent = shadowOf(host).nextStartedActivityForResult.intent
        // Builds the scanner from the very intent the host sent, so it runs with the same extras.
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, scanIntent).setup().get()
        // Only the sn_no query parameter carries the serial.
        scanner.onScanQRCodeSuccess("https://d.example/a?sn_no=$sn")
        // Delivers the scanner's result code and intent to the host as if the scanner had
        // finished.
        shadowOf(host).receiveResult(scanIntent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /** The store's device list, as the merchant page's 设备管理 menu (MrchMenuClickHandler) opens it with the merchant's bind bean. */
    private fun deviceList(store: MrchInfo = MrchInfo(mercNo = "S100000001", mercName = "明记小吃(人民路店)"), device: String = "SPK20230001"): Pair<ContainerActivity, () -> View?> {
        val app = launchLoggedIn("13800138000")
        // Navigates with the bind bean wrapped in DeviceActivationFragmentArgs; the defaults are
        // store S100000001 and device SPK20230001, whose appearance in the list marks the page as
        // loaded.
        app.navController.navigate(R.id.action_mainMrchFragment_to_device_manage_graph, DeviceActivationFragmentArgs(BindBean(mrchInfo = store)).toBundle())
        // A lambda rather than a view, because the current fragment changes with each navigation
        // and callers must read it fresh.
        val screen = { app.currentFragment?.view }
        waitShownOn(backend, device, screen)
        return app to screen
    }

    @Test
    fun deviceListActivatesASpeakerForItsStoreAndReturnsToTheList() {
        val (app, screen) = deviceList(MrchInfo(mercNo = "S100000002", mercName = "明记小吃(北京路店)"), "TP20230001")
        // suction_button opens activation for the listed store, whose name it shows as 当前商户.
        screen()!!.findViewById<View>(R.id.suction_button).performClick()
        idle()
        assertEquals(R.id.deviceActivationFragment, app.navController.currentDestination?.id)
        assertTrue(texts(screen()!!).contains("当前商户：明记小吃(北京路店)"))
        // back, and the finished activation, return to the list (they closed the app)
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.devInfoFragment, app.navController.currentDestination?.id)
        screen()!!.findViewById<View>(R.id.suction_button).performClick()
        idle()
        scan(app, "SPK20240001")
        waitShownOn(backend, "TP20230001", screen)
        tapRowOf(screen()!!, "TP20230001")
        tapText(screen()!!, "确认绑定")
        // Binding leads to bindResultsFragment; 完成 there must return to the list, which reloads
        // and shows the new speaker SPK20240001.
        waitFor { app.navController.currentDestination?.id == R.id.bindResultsFragment }
        tapText(screen()!!, "完成")
        waitShownOn(backend, "SPK20240001", screen)
        assertEquals(R.id.devInfoFragment, app.navController.currentDestination?.id)
        // isFinishing stays false, so 完成 did not close the container activity.
        assertFalse(app.isFinishing)
    }

    @Test
    fun aSaveRefusedForItsNameKeepsTheLinkedDeviceOnTheNextSave() {
        val store = backend.server.store()
        // Links the two devices to each other in the store, so the speaker's detail opens with
        // POS20230001 already linked.
        DeviceEndpoints.bySn(store, "SPK20230001").add("links", JsonArray().apply { add("POS20230001") })
        DeviceEndpoints.bySn(store, "POS20230001").add("links", JsonArray().apply { add("SPK20230001") })
        val (app, screen) = deviceList()
        tapRowOf(screen()!!, "SPK20230001")
        waitShownOn(backend, "POS20230001", screen)
        val save = screen()!!.findViewById<UIKitToolbar>(R.id.toolbar).getRightActionTextView()
        // Saving the one-character name 音 brings up a dialog, closed with 确定 while the detail page
        // stays open.
        screen()!!.findViewById<UIKitFormInputLayout>(R.id.item_device_name).setText("音")
        save.performClick()
        idle()
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "确定")
        screen()!!.findViewById<UIKitFormInputLayout>(R.id.item_device_name).setText("前台音箱")
        save.performClick()
        waitFor { app.navController.currentDestination?.id == R.id.devInfoFragment }
        assertEquals("前台音箱", backend.lastRequest("device/deviceOperation")!!.get("devName").asString)
        // single() fails on zero or two entries, so the refused save neither dropped nor
        // duplicated the existing link.
        assertEquals("POS20230001", DeviceEndpoints.bySn(store, "SPK20230001").getAsJsonArray("links").single().asString)
    }

    @Test
    fun deviceListOpensADeviceWhoseLinkedPayDeviceIsSaved() {
        val (app, screen) = deviceList()
        assertTrue(texts(screen()!!).contains("POS20230001"))
        tapRowOf(screen()!!, "SPK20230001")
        waitShownOn(backend, "收银台音箱", screen)
        // The header's uikit_form_action opens the list of pay devices to pick from.
        screen()!!.findViewById<View>(R.id.link_pay_device_header).findViewById<View>(net.welvenia.android.uikit.R.id.uikit_form_action).performClick()
        idle()
        waitShownOn(backend, "POS20230001", screen)
        tapRowOf(screen()!!, "POS20230001")
        tapText(screen()!!, "关联设备")
        waitShownOn(backend, "POS20230001", screen)
        screen()!!.findViewById<UIKitToolbar>(R.id.toolbar).getRightActionTextView().performClick()
        waitFor { app.navController.currentDestination?.id == R.id.devInfoFragment }
        val sent = backend.lastRequest("device/deviceOperation")!!
        // A saved link is sent with operate relate and the picked device as the first
        // relativeDevice.
        assertEquals("relate", sent.get("operate").asString)
        assertEquals("POS20230001", sent.getAsJsonArray("relativeDevice")[0].asJsonObject.get("devSn").asString)

        waitShownOn(backend, "SPK20230001", screen)
        tapRowOf(screen()!!, "SPK20230001")
        waitShownOn(backend, "POS20230001", screen)
        // Reopening the speaker reloads its detail from the server, so POS20230001 showing there
        // means the link was stored.
        assertEquals("SPK20230001", backend.lastRequest("device/deviceDetail")!!.get("devSn").asString)
    }
}
