/*
 * Checks the day bills list. Today's row sums the seeded paid trades and compares them with
 * yesterday. A day chosen on the time picker's three wheels is sent as billDate and shown.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PayBillsTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun dayBillsSumThePaidTradesAndCompareWithTheDayBefore() {
        val app = launchLoggedIn()
        tapText(app.currentFragment!!.requireView(), "账单查询")
        waitFor { app.navController.currentDestination?.id == R.id.billsListFragment }
        val list = app.currentFragment!!.requireView().findViewById<ViewGroup>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        // Day bills are requested with billType "1".
        assertEquals("1", backend.lastRequest("billList")!!.get("billType").asString)
        val today = list.getChildAt(0)
        assertEquals(LocalDate.now().toString(), today.findViewById<TextView>(R.id.tvTime).text.toString())
        // 96.50 is 18.50 + 42.00 + 36.00, today's three trades.
        assertEquals("96.50", today.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals("3", today.findViewById<TextView>(R.id.tvNumber).text.toString())
        // yesterday 178.80 in 2 trades
        assertEquals(listOf("46.00%", "50.00%"), listOf(R.id.tvAmountCompare, R.id.tvNumberCompare).map { today.findViewById<TextView>(it).text.toString().trimStart('+', '-', '↑', '↓') })

        // a day picked on the time picker's wheels lists the bills up to it
        val screen = app.currentFragment!!.requireView()
        backend.waitQuiet()
        idle(1000)
        screen.findViewById<View>(R.id.itemTime).performClick()
        idle()
        val picker = shownDialogs(app.supportFragmentManager).single().requireView()
        val wheels = picker.findViewById<ViewGroup>(R.id.uikit_picker_wheels)
        val day = LocalDate.now().minusDays(2)
        // Wheel i holds year, month and day in that order.
        listOf(day.year, day.monthValue, day.dayOfMonth).forEachIndexed { i, value ->
            val wheel = wheels.getChildAt(i) as NumberPicker
            val old = wheel.value
            wheel.value = value
            // NumberPicker.setValue does not notify its listener, so the change a user's scroll
            // would report is sent by hand.
            shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, value)
        }
        picker.findViewById<View>(R.id.uikit_picker_confirm).performClick()
        // The confirmed day reaches the backend as an ISO date.
        waitFor { backend.lastRequest("billList")?.get("billDate")?.asString == day.toString() }
        assertEquals(day.toString(), screen.findViewById<TextView>(R.id.tvTime).text.toString())
    }
}
