/*
 * Provides a filter dialog for the settlement flow list: the user picks a settle type, a merchant
 * and a month, and the choices are written into a SettleFlowListViewModel shared with the owning
 * page. Three lazily built adapters read their starting values from the current filter the first
 * time they are used. On view creation the merchant list is observed and then loaded, and each
 * update is shown with an extra first entry. Confirm writes the filter, raises flowRefresh and
 * dismisses. Reset writes default values but leaves the dialog open.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.vlayout.DelegateAdapter
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.VMCreateListener
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.dialogs.listfilter.ListFilterDialogFragment
import com.alberix.huilaidian.merchant.dialogs.listfilter.MonthChooseAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.SelectableListAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.SettleTypesAdapter
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.viewmodels.SettleFlowListViewModel
import java.util.Calendar

class SettleFlowFilterDialogFragment(
    private val owner: ViewModelStoreOwner? = null,
    private val factory: ViewModelProvider.Factory? = null
) : ListFilterDialogFragment(), VMCreateListener {

    /**
     * Scoped to the given owner's store, so this dialog and that owner share one filter and
     * refresh state. When the system makes the dialog again it has no owner, and takes the page
     * that holds it.
     */
    private val viewModel by createViewModelLazy(
        SettleFlowListViewModel::class,
        { (owner ?: requireParentFragment()).viewModelStore },
        { factory ?: defaultViewModelProviderFactory }
    )

    /**
     * The index is read from the filter when the adapter is first used; with no filter it starts
     * at 0.
     */
    private val settleTypesAdapter by lazy {
        SettleTypesAdapter(
            "提现类型",
            viewModel.flowFilterData.value?.settleTypeIndex ?: 0 //默认第一项
        )
    }
    /**
     * This list is passed by reference to selectableListAdapter, so when the observer refills it
     * the adapter sees the new entries.
     */
    private val mrchList by lazy { mutableListOf<MrchInfo>() }
    private val selectableListAdapter by lazy {
        SelectableListAdapter<MrchInfo>(
            "商户选择",
            mrchList,
            viewModel.flowFilterData.value?.mrchIndex ?: 0
        ).apply {
            displayConverter = { mrchInfo: MrchInfo? ->
                mrchInfo?.mercName ?: ""
            }
        }
    }
    /**
     * The adapter gets a fresh Calendar set to the filter's time, or to now, instead of the
     * filter's own instance.
     */
    private val monthChooseAdapter by lazy {
        MonthChooseAdapter(this).apply {
            month = Calendar.getInstance()
            month.timeInMillis =
                viewModel.flowFilterData.value?.month?.timeInMillis ?: System.currentTimeMillis()
        }
    }


    /**
     * The order of this list sets the display order: type, then merchant, then month.
     */
    override val adapters: List<DelegateAdapter.Adapter<*>>
        get() = listOf<DelegateAdapter.Adapter<*>>(
            settleTypesAdapter,
            selectableListAdapter,
            monthChooseAdapter
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("提现记录筛选")
        // Reset stores the defaults in the view model at once, but it neither sets flowRefresh nor
        // dismisses.
        setNegativeButton("重置") { _, _ ->
            settleTypesAdapter.typeIndex = 0
            selectableListAdapter.resetSelectedIndex()
            monthChooseAdapter.month = Calendar.getInstance()
            viewModel.updateFlowFilter {
                month = monthChooseAdapter.month
                settleTypeIndex = 0
                settleType = ""
                mrchIndex = 0
                mrchInfo = null
            }
            mAdapter?.notifyDataSetChanged()
        }
        setPositiveButton("确定") { _, _ ->
            viewModel.updateFlowFilter {
                mrchIndex = selectableListAdapter.selectedIndex
                month = monthChooseAdapter.month
                // An index past the end gives a null mrchInfo, and index 0 picks the entry added
                // first by the observer.
                mrchInfo = mrchList.getOrNull(mrchIndex ?: 0)
                settleTypeIndex = settleTypesAdapter.selectedIndex
                // The adapter index maps to a code: 1 gives "3", 2 gives "1" and 3 gives "2"; 0 or
                // any other index gives an empty string.
                settleType = when (settleTypesAdapter.selectedIndex) {
                    3 -> "2"
                    2 -> "1"
                    1 -> "3"
                    else -> ""
                }
            }
            // The refresh flag is set before dismiss so the owner, which shares this view model,
            // reloads with the new filter.
            viewModel.flowRefresh.value = true to true
            dismiss()
        }
        // Each emission rebuilds mrchList from scratch, so the observer's own entry always stays
        // at index 0 and the loaded merchants follow it.
        viewModel.mrchList.observe(viewLifecycleOwner,
            Observer { mrchInfoList: List<MrchInfo> ->
                mrchList.clear()
                mrchList.add(MrchInfo(null, "全部商户"))
                mrchList.addAll(mrchInfoList)
                val filter = viewModel.flowFilterData.value
                var selectedIndex = filter?.mrchIndex
                // A stored index takes priority. Without one, the loop has no break, so the last
                // entry whose mercNo matches wins; with no match the index falls back to 0.
                if (selectedIndex == null) {
                    // No stored index: select the entry whose merchant number matches the filter
                    for (i in mrchList.indices) {
                        if (mrchList[i].mercNo == filter?.mrchNo) {
                            selectedIndex = i
                        }
                    }
                }
                selectableListAdapter.selectedIndex = selectedIndex ?: 0
                selectableListAdapter.notifyDataSetChanged()
            })
        // The load starts after the observer is registered.
        viewModel.loadMrchList()
    }

    /**
     * The call is passed on only when the parent is a BaseFragment; otherwise it is ignored.
     */
    override fun <T : ViewModel> onViewModelCreated(vm: T) {
        if (parentFragment is BaseFragment) {
            (parentFragment as BaseFragment).onViewModelCreated(vm)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
