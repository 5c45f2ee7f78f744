/*
 * Handles confirmation of the settlement account ID card single-date picker for
 * SettleAccIdCardExpSingleClick. It reads the checkbox, item and fragment through that outer
 * object. It stores the chosen start date together with the long-term expiry value.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import com.alberix.huilaidian.merchant.utils.toFormatString
import java.util.Calendar
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment

internal class SettleAccIdCardExpTimeListener(private val outer: SettleAccIdCardExpSingleClick) : (TimePickerDialogFragment, Calendar) -> Unit {
    override fun invoke(dialog: TimePickerDialogFragment, startDate: Calendar) {
        dialog.dismiss()
        // Ticked to match the long-term expiry written below.
        outer.checkBox.isChecked = true
        val startStr = startDate.toFormatString(outer.modifyFragment.TIME_EXP_PATTERN)
        outer.modifyFragment.mModifyParams?.settAccIdCardStart = startStr
        // "99991231" marks a long-term (non-expiring) ID card
        outer.modifyFragment.mModifyParams?.settAccIdCardExpire = "99991231"
        // The escaped suffix stands in for an end date, since the expiry is long-term.
        outer.item.text = "$startStr\u81f3\u957f\u671f"
    }
}
