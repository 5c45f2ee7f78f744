package com.alberix.huilaidian.merchant

import android.Manifest
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import backend.DeviceEndpoints
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.fragments.terminal.DeviceActivationFragmentArgs
import net.welvenia.android.uikit.UIKitToolbar
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.activities.scan.ScanActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback
import org.junit.Assert.assertEquals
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

    private val UniFragmentContainActivity.current: Fragment?
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** The mini-program asks the app to open a native page, as the uni bridge does; returns the page's activity. */
    private fun openNativePage(pageKey: String, args: String): UniFragmentContainActivity {
        val data = com.alibaba.fastjson.JSONObject.parseObject("""{"pageKey":"$pageKey","args":$args}""")
        assertTrue(DCUniMPSDK.getInstance().deliverEvent("__UNI__TEST", "openNativePage", data, DCUniMPJSCallback()))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(UniFragmentContainActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun UniFragmentContainActivity.waitShown(text: String) = waitShownOn(backend, text) { current?.view }

    @Test
    fun scanActivatesASpeakerInAStoreLinksItsTablePlateAndSetsAnAlias() {
        launchLoggedIn("13800138000")
        val page = openNativePage("active-terminal", """{"mrchNo":"","mrchName":""}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        page.current!!.requireView().findViewById<View>(R.id.btn_scan).performClick()
        waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }
        val scanIntent = shadowOf(page).nextStartedActivityForResult.intent
        // The scan library reports the decoded code to the scanner screen, which hands it back.
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, scanIntent).setup().get()
        scanner.onScanQRCodeSuccess("https://d.example/a?sn_no=SPK20240001")
        shadowOf(page).receiveResult(scanIntent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        page.waitShown("明记小吃(北京路店)")
        assertEquals("SPK20240001", backend.lastRequest("device/deviceAnalysis")!!.get("devSn").asString)
        tapRowOf(page.current!!.requireView(), "明记小吃(北京路店)")
        tapText(page.current!!.requireView(), "下一步")
        page.waitShown("TP20230001")
        assertEquals("S100000002", backend.lastRequest("device/deviceOperation")!!.get("mercNo").asString)
        tapRowOf(page.current!!.requireView(), "TP20230001")
        tapText(page.current!!.requireView(), "确认绑定")
        page.waitShown("T0000011")
        assertEquals("TP20230001", backend.lastRequest("device/deviceOperation")!!.getAsJsonArray("relativeDevice")[0].asJsonObject.get("devSn").asString)

        page.current!!.requireView().findViewById<View>(R.id.setAliasName).performClick()
        idle()
        val dialog = shownDialogs(page.supportFragmentManager).single()
        dialog.requireView().type(R.id.etAlias, "前台音箱")
        tapText(dialog.requireView(), "确定")
        page.waitShown("前台音箱")
        assertEquals("前台音箱", backend.lastRequest("device/modifyDevice")!!.get("devName").asString)
        val speaker = DeviceEndpoints.bySn(backend.server.store(), "SPK20240001")
        assertEquals("S100000002", speaker.get("stoeNo").asString)
        assertEquals("TP20230001", speaker.getAsJsonArray("links")[0].asString)
    }

    /** The store's device list, as the merchant page's 设备管理 menu (MrchMenuClickHandler) opens it with the merchant's bind bean. */
    private fun deviceList(): Pair<ContainerActivity, () -> View?> {
        val app = launchLoggedIn("13800138000")
        app.navController.navigate(R.id.action_mainMrchFragment_to_device_manage_graph,
            DeviceActivationFragmentArgs(BindBean(mrchInfo = MrchInfo(mercNo = "S100000001", mercName = "明记小吃(人民路店)"))).toBundle())
        val screen = { app.currentFragment?.view }
        waitShownOn(backend, "SPK20230001", screen)
        return app to screen
    }

    @Test
    fun deviceListOpensTheActivationForItsStore() {
        val (app, screen) = deviceList()
        screen()!!.findViewById<View>(R.id.suction_button).performClick()
        idle()
        assertEquals(R.id.deviceActivationFragment, app.navController.currentDestination?.id)
        assertTrue(texts(screen()!!).contains("当前商户：明记小吃(人民路店)"))
    }

    @Test
    fun deviceListOpensADeviceWhoseLinkedPayDeviceIsSaved() {
        val (app, screen) = deviceList()
        assertTrue(texts(screen()!!).contains("POS20230001"))
        tapRowOf(screen()!!, "SPK20230001")
        waitShownOn(backend, "收银台音箱", screen)
        screen()!!.findViewById<View>(R.id.link_pay_device_header).findViewById<View>(net.welvenia.android.uikit.R.id.uikit_form_action).performClick()
        idle()
        waitShownOn(backend, "POS20230001", screen)
        tapRowOf(screen()!!, "POS20230001")
        tapText(screen()!!, "关联设备")
        waitShownOn(backend, "POS20230001", screen)
        screen()!!.findViewById<UIKitToolbar>(R.id.toolbar).getRightActionTextView().performClick()
        waitFor { app.navController.currentDestination?.id == R.id.devInfoFragment }
        val sent = backend.lastRequest("device/deviceOperation")!!
        assertEquals("relate", sent.get("operate").asString)
        assertEquals("POS20230001", sent.getAsJsonArray("relativeDevice")[0].asJsonObject.get("devSn").asString)

        waitShownOn(backend, "SPK20230001", screen)
        tapRowOf(screen()!!, "SPK20230001")
        waitShownOn(backend, "POS20230001", screen)
        assertEquals("SPK20230001", backend.lastRequest("device/deviceDetail")!!.get("devSn").asString)
    }
}
