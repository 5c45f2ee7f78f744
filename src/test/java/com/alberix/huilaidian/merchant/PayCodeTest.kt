/*
 * Tests the payment-code screen reached from the home menu's first entry. The store's code and its
 * QR amount are fetched for the logged-in merchant. A second merchant's store can be picked, which
 * fetches both again, and a fixed amount is set through its own screen. payHomeSpinner finds the
 * home fragment anywhere in the fragment tree and selects a menu entry on its spinner.
 */
package com.alberix.huilaidian.merchant

import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.alberix.huilaidian.merchant.fragments.home.HomeTransCountFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayCodeTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun paymentCodeShowsTheStoreCode() {
        val app = launchLoggedIn()
        payHomeSpinner(app, 1)
        // The code screen asks for two things: the operator's code, by merchant and store, and the
        // QR amount, by device serial.
        waitFor { backend.lastRequest("device/queryOperatorElecCode") != null && backend.lastRequest("v3/device/queryQrAmount") != null }
        idle(100)
        val screen = app.currentFragment!!.requireView()
        assertEquals("M100000001", backend.lastRequest("device/queryOperatorElecCode")!!.get("mercNo").asString)
        assertEquals("CSN20230001", backend.lastRequest("v3/device/queryQrAmount")!!.get("equipCsn").asString)
        assertTrue(texts(screen).containsAll(listOf("明记小吃店", "设置金额")))
        // A drawable on the middle image shows that the code was rendered.
        assertNotNull(screen.findViewById<ImageView>(R.id.ivPaymentCodeMiddle).drawable)
    }

    @Test
    fun withTwoMerchantsAnotherStoreIsPickedAndItsCodeShown() {
        // Giving a second merchant the logged-in user's usrNo leaves the user with two merchants,
        // so the merchant row offers stores from both.
        backend.merchant("M100000009").addProperty("usrNo", "U202300000001")
        val app = launchLoggedIn()
        payHomeSpinner(app, 1)
        waitFor { backend.lastRequest("device/queryOperatorElecCode") != null }
        backend.waitQuiet()
        app.currentFragment!!.requireView().findViewById<android.view.View>(R.id.itemMerchantName).performClick()
        idle()
        waitShownOn(backend, "明记小吃(北京路店)") { app.currentFragment?.view }
        tapRowOf(app.currentFragment!!.requireView(), "明记小吃(北京路店)")
        // Picking the other store fetches the QR amount again for its device, CSN20230002, and the
        // code for stoeNo S100000002, without leaving the screen.
        waitFor { backend.lastRequest("v3/device/queryQrAmount")?.get("equipCsn")?.asString == "CSN20230002" }
        assertEquals("S100000002", backend.lastRequest("device/queryOperatorElecCode")!!.get("stoeNo").asString)
        assertEquals(R.id.paymentCodeFragment, app.navController.currentDestination?.id)
        assertTrue(texts(app.currentFragment!!.requireView()).contains("明记小吃(北京路店)"))
    }

    @Test
    fun fixedAmountIsSetOnTheCode() {
        val app = launchLoggedIn()
        payHomeSpinner(app, 1)
        waitFor { texts(app.currentFragment!!.requireView()).contains("设置金额") && backend.lastRequest("v3/device/queryQrAmount") != null }
        tapText(app.currentFragment!!.requireView(), "设置金额")
        assertEquals(R.id.paymentCodeSetAmountFragment, app.navController.currentDestination?.id)
        // Typing 12.50 returns to the code screen showing ￥12.50 and sends the amount as
        // fixedAmount; a clear option is then offered.
        app.currentFragment!!.requireView().type(R.id.etAmtInput, "12.50")
        app.currentFragment!!.requireView().findViewById<android.view.View>(R.id.tvSetAmount).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.paymentCodeFragment && texts(app.currentFragment!!.requireView()).contains("￥12.50") }
        assertEquals("12.50", backend.lastRequest("v3/device/modifyAmt")!!.get("fixedAmount").asString)
        assertTrue(texts(app.currentFragment!!.requireView()).contains("清除金额"))
    }
}

/** Picks an entry of the home page's top-right menu (1 payment code, 2 scan to collect, 3 refund scan). */
fun payHomeSpinner(app: ContainerActivity, position: Int) {
    // Collects fragments depth first, each one followed by everything under its child manager, so
    // a home fragment nested in another fragment is found too.
    fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
    // first() throws if no home fragment is attached.
    val home = app.supportFragmentManager.fragments.flatMap { all(it) }.filterIsInstance<HomeTransCountFragment>().first()
    val spinner = home.requireView().findViewById<Spinner>(R.id.llHomeDialog)
    // Selecting the position runs the spinner's selection listener; the short idle after it lets
    // the resulting navigation run.
    spinner.setSelection(position)
    idle(100)

}
