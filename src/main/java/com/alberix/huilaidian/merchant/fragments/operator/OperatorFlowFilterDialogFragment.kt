/*
 * A filter dialog for an operator list. It stacks a name input, a number input and a merchant
 * picker, and fills them from the shared view model's current filter. On confirm it writes the
 * chosen values back into that filter. The merchant list is fetched when the view is created, and
 * each result replaces the picker's items behind a leading "all merchants" row. Reset clears the
 * inputs and the filter without closing; confirm also sets flowRefresh and dismisses.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.vlayout.DelegateAdapter
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.VMCreateListener
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.dialogs.listfilter.InputTypeAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.ListFilterDialogFragment
import com.alberix.huilaidian.merchant.dialogs.listfilter.SelectableListAdapter
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.viewmodels.OperatorListViewModel

class OperatorFlowFilterDialogFragment(
    private val owner: ViewModelStoreOwner? = null,
    private val factory: ViewModelProvider.Factory? = null
) : ListFilterDialogFragment(), VMCreateListener {

    // The view model lives in the given owner's store and is built by the given factory. When the
    // system makes the dialog again it has no owner, and takes the page shown below it.
    private val viewModel by createViewModelLazy(
        OperatorListViewModel::class,
        { (owner ?: parentFragmentManager.primaryNavigationFragment!!).viewModelStore },
        { factory ?: defaultViewModelProviderFactory }
    )

    /**
     * Lazy, so the view model is first read when adapters is built; the field starts from the
     * stored operatorName, or null when no filter value exists.
     */
    private val mInputOperatorNameAdapter by lazy {
        InputTypeAdapter(
            "员工姓名",
            "请输入员工姓名"
        ).apply {
            this.text = viewModel.operatorFilterData.value?.operatorName
        }
    }

    private val mInputOperatorNoAdapter by lazy {
        InputTypeAdapter(
            "员工工号",
            "请输入员工登录账号@后数字",
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL
        ).apply {
            this.text = viewModel.operatorFilterData.value?.operatorNo
        }
    }

    /**
     * Filled by the mrchList observer, with the "all merchants" placeholder at index 0, so a
     * selected row index maps straight into this list on confirm.
     */
    private val mMrchList by lazy { mutableListOf<MrchInfo>() }



    /**
     * The initial selection is the stored mrchIndex, falling back to 0, the placeholder row.
     */
    private val mSelectableListAdapter by lazy {
        SelectableListAdapter<MrchInfo>(
            "商户选择",
            mMrchList,
            viewModel.operatorFilterData.value?.mrchIndex ?: 0
        ).apply {
            // Items with no name show an empty label.
            displayConverter = { item ->
                item?.mercName ?: ""
            }
        }
    }





    /**
     * The keyboard is hidden before closing; requireView throws if no view exists at that point.
     */
    override fun dismiss() {
        requireView().hideSoftInputFromWindow()
        super.dismiss()
    }

    /**
     * Passes view-model creation on to the parent only when it is a BaseFragment; otherwise
     * nothing happens.
     */
    override fun <T : ViewModel> onViewModelCreated(viewModel: T) {
        (parentFragment as? BaseFragment)?.onViewModelCreated(viewModel)
    }

    /**
     * The order of adds is the row order in the dialog, and each read builds a new list around the
     * same lazy adapters.
     */
    override val adapters: List<DelegateAdapter.Adapter<*>> get() {
        return mutableListOf<DelegateAdapter.Adapter<*>>().apply {
            add(mInputOperatorNameAdapter)
            add(mInputOperatorNoAdapter)
            add(mSelectableListAdapter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle("员工筛选")

        // 重置
        setNegativeButton("重置") { _, _ ->
            mSelectableListAdapter.resetSelectedIndex()
            // Both the adapters' texts and the stored filter are cleared, so reopening the dialog
            // also starts empty; flowRefresh is set false here but true on confirm.
            mInputOperatorNoAdapter.text = ""
            mInputOperatorNameAdapter.text = ""

            viewModel.updateFilter {
                this.operatorName = ""
                this.operatorNo = ""
                this.mrchIndex = 0
                this.mrchInfo = null
                this.flowRefresh = false
            }

            // Redraws every row so the cleared texts and reset selection appear.
            mAdapter?.notifyDataSetChanged()
        }

        // 确定
        setPositiveButton("确定") { _, _ ->
            viewModel.updateFilter {
                // For example, row 0 stores the placeholder that has only a name, row 2 stores the
                // second fetched merchant, and an index past the list stores null.
                this.mrchIndex = mSelectableListAdapter.selectedIndex
                this.mrchInfo = this@OperatorFlowFilterDialogFragment.mMrchList.getOrNull(this.mrchIndex?:0)
                // Text is read from the live edit fields and trimmed.
                this.operatorNo = mInputOperatorNoAdapter.editText?.text.toString().trim()
                this.operatorName = mInputOperatorNameAdapter.editText?.text.toString().trim()
                this.flowRefresh = true
            }

            this.dismiss()
        }

        // Each emission rebuilds the list with the placeholder first, so fetched merchant i lands
        // at index i+1.
        viewModel.mrchList.observe(viewLifecycleOwner, Observer {
            mMrchList.clear()
            mMrchList.add(MrchInfo(mercName = "全部商户"))
            mMrchList.addAll(it)

            // With no stored index, the row whose mercNo equals the stored mrchNo is chosen; the
            // loop keeps the last match, and with no match the selection falls back to 0.
            var index = viewModel.operatorFilterData.value?.mrchIndex
            if (index == null) {
                for (i in mMrchList.indices) {
                    when(mMrchList[i].mercNo) {
                        viewModel.operatorFilterData.value?.mrchNo -> {
                            index = i
                        }
                    }
                }
            }
            mSelectableListAdapter.selectedIndex = index ?: 0
            mSelectableListAdapter.notifyDataSetChanged()
        })

        // The fetch starts after the observer is registered, so its result reaches it.
        viewModel.queryMrchList()
    }
}
