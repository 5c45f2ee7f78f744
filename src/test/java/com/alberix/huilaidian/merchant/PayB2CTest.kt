/*
 * Follows a scan-to-collect payment. An amount is entered, and the scan activity is built from the
 * intent the app started. A customer code is fed to the activity's success callback and its result
 * is handed back. The app must then report success after it queries the trade status for the same
 * order.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.app.Activity
import com.alberix.huilaidian.merchant.activities.scan.PayB2CScanActivity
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
class PayB2CTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun customerCodeIsScannedAndThePaymentPolledToSuccess() {
        val app = launchLoggedIn()
        // The scan flow needs the camera permission, so it is granted before the flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        payHomeSpinner(app, 2)
        assertEquals(R.id.payB2CInputFragment, app.navController.currentDestination?.id)
        app.currentFragment!!.requireView().type(R.id.etAmount, "20")
        app.currentFragment!!.requireView().findViewById<android.view.View>(R.id.btnPay).performClick()
        waitFor { shadowOf(app).peekNextStartedActivityForResult() != null }
        val started = shadowOf(app).nextStartedActivityForResult
        // Robolectric only records activities started for a result, so the scanner is built by
        // hand from that intent and its result is returned with receiveResult.
        val scanner = Robolectric.buildActivity(PayB2CScanActivity::class.java, started.intent).setup().get()
        assertTrue(texts(scanner.window.decorView).contains("¥ 20.00"))
        // Calls the scan callback directly instead of decoding a camera frame.
        scanner.onScanQRCodeSuccess("134567890123456789")
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        waitFor { texts(app.currentFragment!!.requireView()).contains("收款成功") }
        val pay = backend.lastRequest("scanPay")!!
        assertEquals("20.00", pay.get("amount").asString)
        assertEquals("134567890123456789", pay.get("authCode").asString)
        // The status query must name the same outOrderNo that the pay request sent.
        assertEquals(pay.get("outOrderNo").asString, backend.lastRequest("tradeStatus")!!.get("outOrderNo").asString)
    }
}
