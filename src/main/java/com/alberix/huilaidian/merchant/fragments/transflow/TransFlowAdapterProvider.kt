/*
 * Builds the trade flow list adapter with stable ids and wires its two callbacks to the owning
 * fragment. Each list change drives the empty-state layout, which is given whether the current
 * list is null or empty along with the recycler view. Item clicks log the navigation state for
 * crash reports, then open the detail screen for the clicked trade.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

internal class TransFlowAdapterProvider(
    private val fragment: TransFlowListFragment
) : () -> TransFlowListAdapter{
    override fun invoke(): TransFlowListAdapter {
        return TransFlowListAdapter()
            .apply { setHasStableIds(true) }
            .apply {
                onCurrentListChangedListener = { oldList, currentList ->
                    fragment.requireView().findViewById<CommonEmptyListLayout>(R.id.lineEmpty).commonNoDataHandleListener(
                        currentList.isNullOrEmpty(),
                        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView),
                        {

                        },
                        {
                            // Of the two handlers passed to the empty-state layout, only this one
                            // acts: it turns off load-more on the refresh layout.
                            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
                        }
                    )
                }
            }
            .apply {
                onItemClickListener = { item ->
                    val navController = fragment.findNavController()
                    if (fragment.context != null) {
                        // The logging runs only while the fragment has a context, and any
                        // exception it throws is reported to the crash service instead of stopping
                        // the navigation below, which sends a missing payNo as an empty string.
                        try {
                            BuglyLog.d("TransFlowListFragment", "shouldGraphId == ${R.id.main_graph}")
                            BuglyLog.d("TransFlowListFragment", "shouldDestination == ${R.id.flowListFragment}")
                            BuglyLog.d("TransFlowListFragment", "graphId == ${navController.currentDestination?.parent?.id}")
                            BuglyLog.d("TransFlowListFragment", "destinationId == ${navController.currentDestination?.id}")
                        } catch (ex: Exception) {
                            CrashReport.postCatchedException(ex)
                        }
                    }

                    navController.navigate(
                        R.id.action_transFlowListFragment_to_transFlowDetailFragment,
                        TransFlowDetailFragmentArgs(item.payNo ?: "").toBundle()
                    )
                }
            }
    }
}
