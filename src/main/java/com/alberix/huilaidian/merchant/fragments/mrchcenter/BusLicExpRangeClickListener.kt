/*
 * Edits the business licence start and expiry as a pair through a range picker. The picker opens
 * on the dates stored in the fragment's mModifyParams, and confirming writes both dates back
 * there. It also clears the checkbox and shows the pair in the form item. Both dates are read and
 * written with the fragment's TIME_EXP_PATTERN, so each stored string round-trips through the same
 * format.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.CheckBox
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toFormatString
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment

internal class BusLicExpRangeClickListener(
        private val fragment: MrchModifyFragment,
        private val checkBox: CheckBox,
        private val item: UIKitFormItemText
) : (View) -> Unit {
    override fun invoke(view: View) {
        val startDate = fragment.mModifyParams?.busLicSat?.toCalendar(fragment.TIME_EXP_PATTERN)
        val endDate = fragment.mModifyParams?.busLicExp?.toCalendar(fragment.TIME_EXP_PATTERN)
        val pickerDialog = RangeTimePickerDialogFragment()
        // Either bound may be null when nothing is stored yet; both go to the fragment's shared
        // setup unchanged.
        fragment.setTimePickerPub(pickerDialog, startDate, endDate)
        pickerDialog.setRangeTimePositiveClickListener { dialog, start, end ->
            dialog.dismiss()
            // Cleared because the confirmed pair includes an explicit expiry date.
            checkBox.isChecked = false
            // A null bound from the picker leaves the matching field null.
            val startStr = start?.toFormatString(fragment.TIME_EXP_PATTERN)
            val endStr = end?.toFormatString(fragment.TIME_EXP_PATTERN)
            fragment.mModifyParams?.busLicSat = startStr
            fragment.mModifyParams?.busLicExp = endStr
            // Shows the start and end strings joined by the fixed separator escape.
            item.text = "$startStr\u81f3$endStr"
        }
        pickerDialog.show(fragment)
    }
}
