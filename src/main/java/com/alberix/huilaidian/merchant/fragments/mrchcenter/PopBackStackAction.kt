/*
 * Dialog button action that ignores the dialog and Int it receives. It pops the back stack of the
 * navigation controller found from the stored alert dialog.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import net.welvenia.android.uikit.dialog.AlertDialogFragment

internal class PopBackStackAction(private val alertDialog: AlertDialogFragment) : Function2<DialogFragment, Int, Unit> {
    override fun invoke(fragment: DialogFragment, arg: Int) {
        alertDialog.findNavController().popBackStack()
    }
}
