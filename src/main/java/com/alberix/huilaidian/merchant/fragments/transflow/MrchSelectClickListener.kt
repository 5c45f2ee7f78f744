/*
 * Handles a pick in the merchant action sheet. It closes the dialog, writes the chosen position
 * and the matching merchant into the view model's filter, then runs the supplied callback.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import net.welvenia.android.uikit.actionsheet.ActionSheetDialogFragment

private class MrchSelectClickListener(private val fragment: TransFlowListFragment,
                                              private val pressMenus: List<*>,
                                              private val mrchIndex: Int,
                                              private val mrchList: List<MrchInfo>,
                                              private val itemClickListener: () -> Unit) : Function2<ActionSheetDialogFragment, Int, Unit> {
    override fun invoke(dialog: ActionSheetDialogFragment, which: Int) {
        dialog.dismiss()
        fragment.viewModel.updateFilter {
            mrchIndex = which
            // Position 0 clears the merchant; the others are mrchList shifted by one
            if (which == 0) {
                mrchInfo = null
            } else {
                // For example, picking position 3 stores mrchList[2].
                mrchInfo = mrchList[which - 1]
            }
        }
        itemClickListener()
    }
}
