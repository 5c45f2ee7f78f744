/*
 * Handles a click on the merchant ID card expiry row when only a start date is chosen. The picker
 * opens on the stored start date, if it parses, and gets the fragment's shared setup. Confirming
 * closes the dialog and ticks the checkbox. It then saves the formatted start and the fixed
 * long-term expiry value, and shows the start followed by a fixed long-term suffix instead of an
 * end date.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.CheckBox
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toFormatString
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment

/**
 * Opens a single date picker for the merchant ID card start date of [MrchModifyFragment];
 * the chosen date is saved with a long-term expiry.
 */
internal class MrchIdCardExpClickListener(
        private val fragment: MrchModifyFragment,
        private val checkBox: CheckBox,
        private val item: UIKitFormItemText
) : (View) -> Unit {
    override fun invoke(view: View) {
        val timePicker = TimePickerDialogFragment()
        val mrchIdCardStart = fragment.mModifyParams?.mrchIdCardStart
        val calendar = mrchIdCardStart?.toCalendar(fragment.TIME_EXP_PATTERN)
        // If nothing is stored or parsing gives null, the picker keeps its default time.
        if (calendar != null) timePicker.setTime(calendar)
        fragment.setTimePickerPub(timePicker)
        timePicker.setTimePositiveClickListener { dialog, start ->
            dialog.dismiss()
            // Ticked here, while the range listener clears it, so the checkbox follows whichever
            // picker set the dates last.
            checkBox.isChecked = true
            // The single picker passes a non-null Calendar, so no null check is needed here,
            // unlike the range callback.
            val startStr = start.toFormatString(fragment.TIME_EXP_PATTERN)
            fragment.mModifyParams?.mrchIdCardStart = startStr
            // "99991231" marks a long-term (non-expiring) ID card
            fragment.mModifyParams?.mrchIdCardExpire = "99991231"
            // The escaped suffix replaces an end date, matching the long-term expiry stored just
            // above.
            item.text = "$startStr\u81f3\u957f\u671f"
        }
        timePicker.show(fragment)
    }
}
