/*
 * Click handler that dismisses the held dialog and ignores which view was clicked.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import com.alberix.huilaidian.merchant.widget.CustomDialogFragment

private class DialogDismissClick(
        private val dialog: CustomDialogFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
