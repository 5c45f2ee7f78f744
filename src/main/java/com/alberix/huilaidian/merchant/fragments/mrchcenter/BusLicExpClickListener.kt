/*
 * Opens a single-date picker for the business licence, preset to the stored start date, and leaves
 * the confirmed choice to BusLicExpPickListener, which gets this listener's fragment, checkbox and
 * form item.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.CheckBox
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment

/**
 * Opens a single date picker for the business licence start date of [MrchModifyFragment].
 */
internal class BusLicExpClickListener(
        val fragment: MrchModifyFragment,
        val checkBox: CheckBox,
        val item: UIKitFormItemText
) : (View) -> Unit {
    override fun invoke(view: View) {
        val pickerDialog = TimePickerDialogFragment()
        val busLicSat = fragment.mModifyParams?.busLicSat
        val calendar = busLicSat?.toCalendar(fragment.TIME_EXP_PATTERN)
        // If no start date is stored, or toCalendar gives no calendar for it, the picker keeps its
        // own initial time.
        if (calendar != null) pickerDialog.setTime(calendar)
        // The fragment's shared picker setup runs before the confirm listener is attached and the
        // dialog is shown.
        fragment.setTimePickerPub(pickerDialog)
        pickerDialog.setTimePositiveClickListener(BusLicExpPickListener(fragment, checkBox, item))
        pickerDialog.show(fragment)
    }
}
