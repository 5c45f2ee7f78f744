/*
 * Applies a confirmed date range. It formats both picked dates with the fragment's
 * TIME_EXP_PATTERN, the same pattern the click handler parsed with. It then dismisses the dialog,
 * unchecks the owner's checkbox, and writes the strings into the modify params and the form item.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import com.alberix.huilaidian.merchant.utils.toFormatString

import java.util.Calendar

import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment

class SettleAccIdCardExpRangeConfirm(
    private val owner: SettleAccIdCardExpRangeClick,
    private val initialStartDate: Calendar?,
    private val initialEndDate: Calendar?
) : (RangeTimePickerDialogFragment, Calendar?, Calendar?) -> Unit {
    override fun invoke(
        dialogFragment: RangeTimePickerDialogFragment,
        startDate: Calendar?,
        endDate: Calendar?
    ) {
        val startDateStr = startDate?.toFormatString(owner.modifyFragment.TIME_EXP_PATTERN)
        val endDateStr = endDate?.toFormatString(owner.modifyFragment.TIME_EXP_PATTERN)
        dialogFragment.dismiss()
        owner.checkBox.isChecked = false
        // Without modify params the stored fields stay unchanged, but the label below is still
        // set.
        owner.modifyFragment.mModifyParams?.let {
            it.settAccIdCardStart = startDateStr
            it.settAccIdCardExpire = endDateStr
        }
        owner.item.setText("$startDateStr" + "至" + "$endDateStr")
    }

}
