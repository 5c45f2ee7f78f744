/*
 * Handles a click on the settlement-account ID card validity field by opening a range picker that
 * starts from the dates already held in the fragment's modify params. It passes itself and the
 * parsed dates to SettleAccIdCardExpRangeConfirm, which uses it to reach the fragment, checkbox
 * and form item.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.CheckBox

import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar

import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment

class SettleAccIdCardExpRangeClick(
    val modifyFragment: MrchModifyFragment,
    val checkBox: CheckBox,
    val item: UIKitFormItemText
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A date is null when either mModifyParams or the stored string is null.
        val startDate = modifyFragment.mModifyParams?.settAccIdCardStart?.toCalendar(
            modifyFragment.TIME_EXP_PATTERN
        )
        val endDate = modifyFragment.mModifyParams?.settAccIdCardExpire?.toCalendar(
            modifyFragment.TIME_EXP_PATTERN
        )
        var rangeTimePickerDialog = RangeTimePickerDialogFragment()
        modifyFragment.setTimePickerPub(rangeTimePickerDialog, startDate, endDate)
        rangeTimePickerDialog.setRangeTimePositiveClickListener(
            com.alberix.huilaidian.merchant.fragments.mrchcenter.SettleAccIdCardExpRangeConfirm(
                this,
                startDate,
                endDate
            )
        )
        rangeTimePickerDialog.show(modifyFragment)
    }

}
