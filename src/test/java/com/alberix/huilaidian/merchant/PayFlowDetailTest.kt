/*
 * Opens the +36.00 transaction from the trade flow and follows its link to the customer form. The
 * test fills name, phone and remark, then checks that the saved note comes back on the detail and
 * in the customer/save request. amounts reads the amount texts of the list rows, and tapItem
 * clicks whatever handles clicks around a given text; the other trade-flow tests use both.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.welvenia.android.uikit.form.UIKitFormItemInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayFlowDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun transactionDetailTakesACustomerNote() {
        val app = launchLoggedIn()
        tapText(app.currentFragment!!.requireView(), "流水查询")
        waitFor { app.navController.currentDestination?.id == R.id.flowListFragment }
        waitFor { app.currentFragment?.view?.let { amounts(it).contains("+36.00") } == true }
        tapItem(app.currentFragment!!.requireView().findViewById(R.id.recyclerView), "+36.00")
        waitFor { app.navController.currentDestination?.id == R.id.transFlowDetailFragment && texts(app.currentFragment!!.requireView()).contains("去设置") }
        // W0000000005 is the trade behind the +36.00 row, and it is sent as payNo.
        assertEquals("W0000000005", backend.lastRequest("tradeDetail")!!.get("payNo").asString)
        tapItem(app.currentFragment!!.requireView(), "去设置")
        assertEquals(R.id.updateCUserFragment, app.navController.currentDestination?.id)
        val form = app.currentFragment!!.requireView()
        // The form items take their text directly; the remark field goes through the type helper
        // instead.
        form.findViewById<UIKitFormItemInput>(R.id.itemUserName).text = "王先生"
        form.findViewById<UIKitFormItemInput>(R.id.itemUserPhone).text = "13612345678"
        form.type(R.id.etRemark, "少辣")
        form.findViewById<View>(R.id.btnUpdate).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.transFlowDetailFragment && texts(app.currentFragment!!.requireView()).contains("王先生") }
        val sent = backend.lastRequest("customer/save")!!
        assertEquals("W0000000005", sent.get("payNo").asString)
        assertEquals("少辣", sent.get("customerRemark").asString)
    }
}

/** The amounts the transaction list's rows show, top down. */
internal fun amounts(screen: View): List<String> {
    val list = screen.findViewById<ViewGroup>(R.id.recyclerView)
    // Only rows the RecyclerView has laid out are its children, so rows off screen are not read;
    // children without a tvTransAmt are skipped.
    return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvTransAmt)?.text?.toString() }
}

/** Taps the nearest view that handles clicks around the visible text [text]. */
internal fun tapItem(root: View, text: String) {
    // Searches depth first in child order. Any view that is not VISIBLE is skipped together with
    // its subtree, and the first TextView whose text matches exactly wins.
    fun find(v: View): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var v: View = checkNotNull(find(root)) { "no \"$text\" in ${texts(root)}" }
    // Climbs from the text to the first ancestor with a click listener, or to the root if none has
    // one, so a tap on a row's label reaches the row.
    while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
    v.performClick()
    idle()
}
