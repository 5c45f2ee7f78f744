/*
 * Handles a click for the settlement-account ID card date with a single-date picker. It presets
 * the picker from the stored settAccIdCardStart and passes this handler to
 * SettleAccIdCardExpTimeListener, which acts on the confirmed date.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.CheckBox

import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar

import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment

class SettleAccIdCardExpSingleClick(
    val modifyFragment: MrchModifyFragment,
    val checkBox: CheckBox,
    val item: UIKitFormItemText
) : (View) -> Unit {
    override fun invoke(view: View) {
        var timePickerDialog = TimePickerDialogFragment()
        val selectDate = modifyFragment.mModifyParams?.settAccIdCardStart?.toCalendar(
            modifyFragment.TIME_EXP_PATTERN
        )

        // Presets the picker only when the stored value parses. Otherwise setTime is skipped.
        selectDate?.let {
            timePickerDialog.setTime(it)
        }
        modifyFragment.setTimePickerPub(timePickerDialog)
        timePickerDialog.setTimePositiveClickListener(
            SettleAccIdCardExpTimeListener(this)
        )
        timePickerDialog.show(modifyFragment)
    }

}
