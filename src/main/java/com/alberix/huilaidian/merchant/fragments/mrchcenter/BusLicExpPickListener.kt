/*
 * Handles a date picked in the business licence picker. It closes the picker, ticks the checkbox,
 * stores the formatted date as the licence start and a fixed expiry value in the fragment's modify
 * parameters, and shows the date with a fixed suffix in the form item.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.widget.CheckBox
import com.alberix.huilaidian.merchant.utils.toFormatString
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import java.util.Calendar

internal class BusLicExpPickListener(
    private val mrchFragment: MrchModifyFragment,
    private val checkBox: CheckBox,
    private val item: UIKitFormItemText
) : Function2<TimePickerDialogFragment, Calendar, Unit> {
    override fun invoke(dialog: TimePickerDialogFragment, startCalendar: Calendar) {
        // The picker is closed first, so the fields below are filled in after it is already
        // dismissed.
        dialog.dismiss()
        checkBox.isChecked = true

        val selectedStartTime = startCalendar.toFormatString(mrchFragment.TIME_EXP_PATTERN)

        // If mModifyParams is null, neither value is stored, but the form item text at the end is
        // still updated.
        mrchFragment.mModifyParams?.let {
            it.busLicSat = selectedStartTime
        }

        mrchFragment.mModifyParams?.let {
            it.busLicExp = "99991231"
        }

        item.text = "${selectedStartTime}至长期"
    }

}
