/*
 * Dialog button action that only dismisses the dialog it is given; the Int argument is ignored.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.fragment.app.DialogFragment

internal object DismissDialogAction : Function2<DialogFragment, Int, Unit> {
    override fun invoke(dialog: DialogFragment, arg: Int) {
        dialog.dismiss()
    }
}
