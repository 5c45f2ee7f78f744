/*
 * Sets up the transaction flow toolbar, whose filter button opens the filter dialog. The dialog
 * needs the merchant list. When that list is absent, the button checks the network, starts a load
 * unless one is running, and waits for the list through a one-shot observer before showing the
 * dialog.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import com.alberix.huilaidian.merchant.utils.ToolbarParams
import com.alberix.huilaidian.merchant.utils.show
import net.welvenia.android.uikit.toast
import androidx.lifecycle.Observer

internal class TransFlowToolbarConfig(
    private val fragment: TransFlowListFragment
) :(ToolbarParams) -> Unit {
    /**
     * Holds the pending one-shot observer, so a repeated tap can drop the earlier one instead of
     * opening the dialog twice.
     */
    private var mrchObserver: Observer<Any?>? = null

    override fun invoke(params: ToolbarParams) {
        params.title = "流水查询"
        params.rightActionIcon = R.drawable.icon_toolbar_filter
        params.rightActionListener = setRightActionListener@{
                if (fragment.viewModel.mrchList.value == null) {
                    // With no network, the tap only shows a toast, and no load or observer is set
                    // up.
                    if (!NetworkUtils.isConnected(fragment.requireContext())) {
                        fragment.toast("网络请求失败，请检查您的网络")
                        return@setRightActionListener
                    }
                    if (!fragment.viewModel.isLoadingMrch()) {
                        fragment.viewModel.loadMrchList()
                    }
                    // Bound to the view lifecycle, this hides the loading indicator and opens the
                    // dialog once when the list value arrives.
                    mrchObserver?.let { fragment.viewModel.mrchList.removeObserver(it) }
                    val observer = object : Observer<Any?> {
                        override fun onChanged(value: Any?) {
                            // Removing itself first keeps later list updates from reopening the
                            // dialog, and clearing the field marks that nothing is pending.
                            fragment.viewModel.mrchList.removeObserver(this)
                            mrchObserver = null
                            fragment.dismissLoading()
                            TransFlowFilterDialogFragment(
                                fragment,
                                fragment.defaultViewModelProviderFactory
                            )
                                .show(fragment)
                        }
                    }
                    mrchObserver = observer
                    fragment.viewModel.mrchList.observe(fragment.viewLifecycleOwner, observer)
                } else {
                    TransFlowFilterDialogFragment(
                        fragment,
                        fragment.defaultViewModelProviderFactory
                    ).show(fragment)
                }
            }
    }
}
