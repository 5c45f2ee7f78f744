/*
 * Drives the refund flows of the merchant app under Robolectric, against the fake backend held by
 * the BackendRule field. The first test feeds a scanned order code through RefundActivity and
 * follows it into the uni mini-program, reading the SDK's private table of running apps by
 * reflection. The second opens the native refund page the same way the mini-program asks for it.
 * It then checks how the refund dialog's amount field holds typed amounts against the refundable
 * sum, and what the refund request carries.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.app.Activity
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.activities.scan.RefundActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.DCUniMPJSCallback
import net.welvenia.android.uikit.form.UIKitFormItemInput
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PayRefundTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun scannedOrderCodeOpensItsTransactionInTheMiniProgram() {
        val app = launchLoggedIn()
        // The SDK looks for a mini-program under its base path, so a minimal www folder with a
        // manifest naming the app id and version is written there before anything asks to open it.
        val appDir = File(DCUniMPSDK.getInstance().getAppBasePath(app) + "__UNI__DEFAULT_APP_ID/www").apply { mkdirs() }
        File(appDir, "manifest.json").writeText("""{"id":"__UNI__DEFAULT_APP_ID","version":{"name":"1.0.0","code":"100"}}""")
        // Granting CAMERA up front keeps the scan screen from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        payHomeSpinner(app, 3)
        waitFor { shadowOf(app).peekNextStartedActivityForResult() != null }
        val started = shadowOf(app).nextStartedActivityForResult
        // The scan activity is built by hand from the intent the app started for a result. Its
        // result intent is then handed back with receiveResult, which stands in for the system
        // returning to the caller.
        val scanner = Robolectric.buildActivity(RefundActivity::class.java, started.intent).setup().get()
        assertTrue(texts(scanner.window.decorView).contains("扫描订单号"))
        scanner.onScanQRCodeSuccess("W0000000005")
        shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        waitFor { running()["__UNI__DEFAULT_APP_ID"] != null }
        // The scanned code goes to the trade-detail request as tradeWaterId, while the opened page
        // carries it as channelWaterId with tradeWaterId left empty.
        assertEquals("W0000000005", backend.lastRequest("v3/trade/waterDetail")!!.get("tradeWaterId").asString)
        assertTrue(running()["__UNI__DEFAULT_APP_ID"]!!.currentPageUrl.contains("transaction-details/index?tradeWaterId=&channelWaterId=W0000000005"))
    }

    @Test
    fun refundOverTheRefundableAmountIsRefusedAndAPartialRefundLowersIt() {
        launchLoggedIn()
        // The mini-program's transaction page asks for the native refund page
        DCUniMPSDK.getInstance().deliverEvent("__UNI__DEFAULT_APP_ID", "openNativePage", JSON.parseObject("""{"pageKey":"trans-refund","args":{}}"""), DCUniMPJSCallback())
        // deliverEvent makes the app start an activity; that intent is taken from the shadow
        // application and built, and the refund fragment is the nav host's primary navigation
        // fragment.
        val page = Robolectric.buildActivity(UniFragmentContainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val refund = (page.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        val screen = refund.requireView()
        screen.findViewById<UIKitFormItemInput>(R.id.itemOrderNo).text = "W0000000005"
        tapText(screen, "查询")
        waitFor { texts(screen).contains("36.00") }
        screen.findViewById<android.view.View>(R.id.btnRefund).performClick()
        idle()
        val dialog = shownDialogs(refund.childFragmentManager).single().requireView()
        val amount = dialog.findViewById<EditText>(R.id.etRefundableAmt)
        amount.setText("50")
        // With 36.00 refundable, "50" is over the limit, so the field keeps only the first digit,
        // "5".
        assertEquals("5", amount.text.toString())
        // a digit typed inside the amount that takes it over the refundable 36.00 is taken out again
        // (the field's decimal keyboard already refuses a second dot)
        amount.setText("12.5")
        // Inserting "9" at index 1 turns "12.5" into "192.5", which is over 36.00, so the text
        // goes back to "12.5".
        amount.text.insert(1, "9")
        assertEquals("12.5", amount.text.toString())
        amount.setText("10")
        dialog.type(R.id.etUserPwd, "Abc123456")
        tapText(dialog, "确定")
        // 36.00 less the 10 refunded leaves 26.00 on the screen; the toast and the new amount are
        // awaited together.
        waitFor { ShadowToast.getTextOfLatestToast() == "退款成功" && texts(screen).contains("26.00") }
        val sent = backend.lastRequest("refund")!!
        assertEquals("W0000000005", sent.get("outTransactionId").asString)
        // The amount goes out as a decimal string, "10.0" for the typed "10".
        assertEquals("10.0", sent.get("refundAmt").asString)
    }

    /**
     * Reads the SDK instance's private running field, a map from app id to the started IUniMP, so
     * the tests can see which mini-program opened and its current page; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun running() = DCUniMPSDK::class.java.getDeclaredField("running").apply { isAccessible = true }
        .get(DCUniMPSDK.getInstance()) as Map<String, IUniMP>
}
