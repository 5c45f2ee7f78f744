/*
 * Edits the merchant ID card start and expiry together. A range picker is opened, prefilled from
 * mModifyParams, and its confirm callback writes both formatted bounds back to mModifyParams. The
 * callback then unchecks the checkbox and shows the pair in the form item.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.CheckBox
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toFormatString
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment

internal class MrchIdCardExpRangeClickListener(
        private val fragment: MrchModifyFragment,
        private val checkBox: CheckBox,
        private val item: UIKitFormItemText
) : (View) -> Unit {
    override fun invoke(view: View) {
        val startDate = fragment.mModifyParams?.mrchIdCardStart?.toCalendar(fragment.TIME_EXP_PATTERN)
        // The stored expiry may be the long-term value written by the single-date listener; it is
        // still parsed with TIME_EXP_PATTERN like a normal date.
        val endDate = fragment.mModifyParams?.mrchIdCardExpire?.toCalendar(fragment.TIME_EXP_PATTERN)

        val pickerDialog = RangeTimePickerDialogFragment()
        fragment.setTimePickerPub(pickerDialog, startDate, endDate)
        pickerDialog.setRangeTimePositiveClickListener { dialog, start, end ->
            dialog.dismiss()
            // Cleared because an explicit end date now replaces any long-term expiry.
            checkBox.isChecked = false
            val startStr = start?.toFormatString(fragment.TIME_EXP_PATTERN)
            val endStr = end?.toFormatString(fragment.TIME_EXP_PATTERN)
            // Overwrites both fields, so a long-term expiry stored earlier is replaced by the
            // chosen end.
            fragment.mModifyParams?.mrchIdCardStart = startStr
            fragment.mModifyParams?.mrchIdCardExpire = endStr
            // Joins the two strings with the same separator escape used by the single-date form.
            item.text = "$startStr\u81f3$endStr"
        }
        pickerDialog.show(fragment)
    }
}
