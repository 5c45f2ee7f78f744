/*
 * Opens the date picker for the flow list's time filter. The picker starts at the filter's begin
 * time, else its end time, else now. A confirmed pick is forwarded to the fragment together with
 * that same starting calendar.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDayFirst
import net.welvenia.android.uikit.SelectTextView
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import java.util.Calendar

internal class TimeFilterClickListener(
    private val fragment: TransFlowListFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        val filterData = fragment.viewModel.flowFilterData.value
        val initCalendar: Calendar =
            filterData?.beginTime ?: filterData?.endTime ?: Calendar.getInstance()

        // The time label is switched with setUp(true) while the picker is open. The dismiss
        // listener below switches it back with setUp(false), so confirming and cancelling both end
        // the same way.
        fragment.requireView().findViewById<SelectTextView>(R.id.tvTime).setUp(true)
        TimePickerDialogFragment().apply {
            setTime(initCalendar)
            setStartTime(Calendar.getInstance().apply {
                set(Calendar.YEAR, 2021)
                set(Calendar.MONTH, Calendar.JULY)
                set(Calendar.DAY_OF_MONTH, 1)
            }.toDayFirst())
            setTimePositiveClickListener { dialog, time ->
                dialog.dismiss()
                fragment.timePositiveClickListener(initCalendar, time)
            }
            setOnDismissListener { fragment.requireView().findViewById<SelectTextView>(R.id.tvTime).setUp(false) }
        }.show(fragment)
    }
}
