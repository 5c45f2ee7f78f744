/*
 * Shows a transaction-flow filter dialog whose sections (time range, merchant, device, status,
 * type and payment method) are list adapters seeded from the list screen's shared filter.
 * Confirming checks that the range spans at most 30 days, writes every selection back through
 * updateFilter, flags the list to refresh and closes. Resetting rewrites the shared filter to
 * defaults at once and rewinds each adapter, leaving the dialog open. Device choices go through a
 * second view model held in the dialog's own store: they are copied in when the device section is
 * built, edited in a child device dialog, and copied into the shared filter only on confirm.
 * Merchant options arrive from mrchList, so the merchant selection is worked out again each time
 * that list changes.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.vlayout.DelegateAdapter
import com.alberix.huilaidian.merchant.apiservice.annotation.PayTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TypeValue
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.VMCreateListener
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.dialogs.listfilter.ItemFilterAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.ItemTitleAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.ListFilterDialogFragment
import com.alberix.huilaidian.merchant.dialogs.listfilter.SelectableGridAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.SelectableListAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.TimeScopeAdapter
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.copyNewCalendar
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDayFirst
import com.alberix.huilaidian.merchant.utils.toDayLast
import com.alberix.huilaidian.merchant.viewmodels.TransFlowListViewModel
import java.util.Calendar
import kotlin.math.abs
import net.welvenia.android.uikit.toast

/**
 * Both constructor arguments are used only to locate and build the shared view model; with the
 * defaults, the parent fragment's store and this fragment's default factory are used.
 */
class TransFlowFilterDialogFragment(
    private val owner: ViewModelStoreOwner? = null,
    private val factory: ViewModelProvider.Factory? = null
) : ListFilterDialogFragment(), VMCreateListener {

    /**
     * This lives in the owner's store, so filter changes made here are seen by the owner's list.
     * When the system makes the dialog again it has no owner, and takes the page that holds it.
     */
    private val viewModel by createViewModelLazy(
        TransFlowListViewModel::class,
        { (owner ?: requireParentFragment()).viewModelStore },
        { factory ?: defaultViewModelProviderFactory }
    )

    /**
     * Kept in this dialog's own store, so device edits stay a draft here until the positive button
     * copies them into viewModel.
     */
    private val filterViewModel by createViewModelLazy(
        TransFlowListViewModel::class,
        { this.viewModelStore },
        null
    )

    /**
     * The merchant adapter holds this same list, so clearing and refilling it in the mrchList
     * observer changes what the adapter shows once it is notified.
     */
    private val mMrchList: MutableList<MrchInfo> by lazy {
        mutableListOf()
    }

    private val mTimeScopeAdapter: TimeScopeAdapter by lazy {
        val filterData = viewModel.flowFilterData.value
        TimeScopeAdapter("时间选择", filterData?.beginTime, filterData?.endTime, this)
    }

    /**
     * Starts at the stored mrchIndex or 0; the mrchList observer sets the real position once
     * merchants arrive.
     */
    private val mSelectableListAdapter: SelectableListAdapter<MrchInfo> by lazy {
        val filterData = viewModel.flowFilterData.value
        val selectedIndex = filterData?.mrchIndex ?: 0
        SelectableListAdapter("商户选择", mMrchList, selectedIndex).apply {
            displayConverter = {
                it?.mercName ?: ""
            }
        }
    }

    /**
     * The cell text is split every 5 characters onto new lines, e.g. a 7-character desc becomes 5
     * characters, a line break, then 2.
     */
    private val mSelectableTransStatusAdapter: SelectableGridAdapter<TypeValue> by lazy {
        val transStatusList = TransStatusAnnotation.filterStatus
        val filterData = viewModel.flowFilterData.value
        val selectedIndex = filterData?.transStatusIndex ?: run {
            // last matching entry wins, first entry when nothing matches
            var index = 0
            transStatusList.forEachIndexed { i, typeValue ->
                if (typeValue.value == filterData?.transStatus) {
                    index = i
                }
            }
            index
        }
        SelectableGridAdapter(requireContext(), transStatusList, selectedIndex).apply {
            padItems()
            displayConverter = {
                it?.desc?.chunked(5)?.reduce { acc, s -> acc + "\n" + s } ?: ""
            }
        }
    }

    /**
     * A stored transIndex wins; otherwise the scan matches transType against TRANS_TYPES values,
     * and a missing transType matches nothing, so position 0 is used.
     */
    private val mSelectableTransTypeAdapter: SelectableGridAdapter<TypeValue> by lazy {
        val filterData = viewModel.flowFilterData.value
        val selectedIndex = filterData?.transIndex ?: run {
            var index = 0
            TRANS_TYPES.forEachIndexed { i, typeValue ->
                if (typeValue.value == filterData?.transType) {
                    index = i
                }
            }
            index
        }
        SelectableGridAdapter(requireContext(), TRANS_TYPES, selectedIndex).apply {
            padItems()
            displayConverter = {
                it?.desc?.chunked(5)?.reduce { acc, s -> acc + "\n" + s } ?: ""
            }
        }
    }

    /**
     * The draft's device fields are overwritten from the shared filter only when this adapter is
     * first built, so reopening the section within the same dialog keeps the draft.
     */
    private val mDevFilterAdapter: ItemFilterAdapter by lazy {
        ItemFilterAdapter().apply {
            val filterData = filterViewModel.flowFilterData.value
            val mainFilterData = viewModel.flowFilterData.value
            copyDevInfo(mainFilterData, filterData)
            name = filterData?.devTypeName ?: "全部设备"
            alias = filterData?.aliasName ?: ""
            // The child dialog gets this fragment and its default factory as its owner and
            // factory.
            onNameClickListener = {
                TransFlowFilterDevDialogFragment(
                    this@TransFlowFilterDialogFragment,
                    this@TransFlowFilterDialogFragment.defaultViewModelProviderFactory
                ).show(this@TransFlowFilterDialogFragment)
            }
        }
    }

    /**
     * Copies the nine device-related fields from the first argument into the second and does
     * nothing if either is null; it runs shared-to-draft when the device adapter is built and
     * draft-to-shared on confirm.
     */
    private fun copyDevInfo(mainFilterData: TransFlowListViewModel.FlowFilterData?, filterData: TransFlowListViewModel.FlowFilterData?) {
        if (mainFilterData == null || filterData == null) {
            return
        }
        filterData.devSn = mainFilterData.devSn
        filterData.devSnIndex = mainFilterData.devSnIndex
        filterData.devType = mainFilterData.devType
        filterData.devTypeIndex = mainFilterData.devTypeIndex
        filterData.devTypeName = mainFilterData.devTypeName
        filterData.aliasName = mainFilterData.aliasName
        filterData.device = mainFilterData.device
        filterData.hasTitle = mainFilterData.hasTitle
        filterData.checked = mainFilterData.checked
    }

    /**
     * A stored payIndex wins; otherwise the last PayTypeAnnotation.types entry whose value equals
     * payType is chosen, or 0.
     */
    private val mSelectablePayTypeAdapter: SelectableGridAdapter<TypeValue> by lazy {
        val dataList = PayTypeAnnotation.types
        val filterData = viewModel.flowFilterData.value
        val selectedIndex = filterData?.payIndex ?: run {
            var index = 0
            dataList.forEachIndexed { i, typeValue ->
                if (typeValue.value == filterData?.payType) {
                    index = i
                }
            }
            index
        }
        SelectableGridAdapter(requireContext(), dataList, selectedIndex).apply {
            padItems()
            displayConverter = {
                it?.desc?.chunked(5)?.reduce { acc, s -> acc + "\n" + s } ?: ""
            }
        }
    }

    /**
     * Built anew on every read: the lazy adapters are the same instances each time, while the
     * title adapters are new objects; list order is the on-screen order of sections.
     */
    override val adapters: List<DelegateAdapter.Adapter<*>> get() {
        val adapters = ArrayList<DelegateAdapter.Adapter<*>>()
        adapters.addAll(
            listOf(
                mTimeScopeAdapter,
                mSelectableListAdapter,
                ItemTitleAdapter("设备选择"),
                mDevFilterAdapter,
                ItemTitleAdapter("交易状态"),
                mSelectableTransStatusAdapter,
                ItemTitleAdapter("交易类型"),
                mSelectableTransTypeAdapter,
                ItemTitleAdapter("支付方式"),
                mSelectablePayTypeAdapter
            )
        )
        return adapters
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("交易流水筛选")
        setPositiveButton("确定") { dialog, _ ->
            val beginTime = mTimeScopeAdapter.startTime
            val endTime = mTimeScopeAdapter.endTime
            // With either end of the range unset the click is ignored and the dialog stays open.
            if (beginTime == null || endTime == null) {
                return@setPositiveButton
            }
            // The range is checked on copies widened to the start of the first day and the end of
            // the last, so the adapter's own calendars are not changed; a null copy falls back to
            // now.
            val dayFirst = beginTime.copyNewCalendar()?.toDayFirst() ?: Calendar.getInstance()
            val dayLast = endTime.copyNewCalendar()?.toDayLast() ?: Calendar.getInstance()
            // at most 30 days between start and end
            if (abs(dayFirst.timeInMillis - dayLast.timeInMillis) > 2592000000L) {
                toast("目前仅支持查询30天跨度的交易信息")
                return@setPositiveButton
            }
            // Stores the adapter's own times, not the widened copies used for the check above.
            viewModel.updateFilter {
                this.beginTime = mTimeScopeAdapter.startTime
                this.endTime = mTimeScopeAdapter.endTime
                val merchantIndex = mSelectableListAdapter.selectedIndex
                mrchIndex = merchantIndex
                // getOrNull turns an index past the end of the list into a null merchant and null
                // mrchNo instead of throwing.
                val merchant = mMrchList.getOrNull(merchantIndex)
                mrchNo = merchant?.mercNo
                mrchInfo = merchant
                val statusIndex = mSelectableTransStatusAdapter.selectedIndex
                transStatusIndex = statusIndex
                transStatus = TransStatusAnnotation.status[statusIndex].value
                val typeIndex = mSelectableTransTypeAdapter.selectedIndex
                transIndex = typeIndex
                transType = TRANS_TYPES[typeIndex].value
                val payTypeIndex = mSelectablePayTypeAdapter.selectedIndex
                payType = PayTypeAnnotation.types[payTypeIndex].value
                payIndex = payTypeIndex
                // Only here do device choices made in the child dialog reach the shared filter.
                val filterData = filterViewModel.flowFilterData.value
                copyDevInfo(filterData, this)
            }
            // Set after updateFilter so the owner's list reloads with the new filter.
            viewModel.refreshListLive.value = true
            dialog.dismiss()
        }
        setNegativeButton("重置") { _, _ ->
            viewModel.updateFilter {
                transType = null
                transIndex = null
                payIndex = null
                payType = null
                beginTime = Calendar.getInstance().toDayFirst()
                endTime = Calendar.getInstance().toDayLast()
                devSn = null
                devSnIndex = null
                devType = null
                devTypeIndex = null
                device = null
                mrchIndex = null
                mrchInfo = null
                mrchNo = null
                devTypeName = null
                aliasName = null
                transStatusIndex = null
                transStatus = TransStatusAnnotation.STATUS_SUCCESS.value
            }
            mTimeScopeAdapter.resetToToday()
            // The draft's device fields are cleared too; otherwise a later confirm would copy the
            // old device back into the shared filter.
            filterViewModel.flowFilterData.value?.apply {
                devSnIndex = null
                devSn = null
                devType = null
                devTypeIndex = null
                device = null
                devTypeName = null
                aliasName = null
            }
            mDevFilterAdapter.name = "全部设备"
            mDevFilterAdapter.alias = null
            mSelectableListAdapter.resetSelectedIndex()
            // The status grid is reset to position 1, while the other grids take the adapter's
            // default.
            mSelectableTransStatusAdapter.resetSelectedIndex(1)
            mSelectableTransTypeAdapter.resetSelectedIndex()
            mSelectablePayTypeAdapter.resetSelectedIndex()
            // mAdapter is the dialog's combined adapter; notifying it redraws every section after
            // the resets.
            mAdapter?.notifyDataSetChanged()
        }
        viewModel.mrchList.observe(viewLifecycleOwner) {
            mMrchList.clear()
            // The placeholder at position 0 shifts every merchant one place, so stored indexes
            // count it.
            mMrchList.add(MrchInfo(mercName = "全部商户"))
            mMrchList.addAll(it)
            val filterData = viewModel.flowFilterData.value
            var selectedIndex = filterData?.mrchIndex
            // Without a stored index, the first entry whose mercNo equals mrchNo (or else
            // mrchInfo's mercNo) is chosen; e.g. a match on the second merchant of the list gives
            // position 2. With no match it falls back to 0.
            if (selectedIndex == null) {
                for (i in 0 until mMrchList.size) {
                    if (mMrchList[i].mercNo == (filterData?.mrchNo ?: filterData?.mrchInfo?.mercNo)) {
                        selectedIndex = i
                        break
                    }
                }
            }
            mSelectableListAdapter.apply {
                this.selectedIndex = selectedIndex ?: 0
                notifyDataSetChanged()
            }
        }
        // Fires when the device draft changes; the label and alias are read back from the draft,
        // with the all-devices label when no type name is set.
        filterViewModel.refreshDeviceLive.observe(viewLifecycleOwner, Observer<Boolean> {
            mDevFilterAdapter.name = filterViewModel.flowFilterData.value?.let {
                it.devTypeName ?: "全部设备"
            } ?: "全部设备"
            mDevFilterAdapter.alias = filterViewModel.flowFilterData.value?.aliasName ?: ""
            mDevFilterAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Passes created view models to the parent only when it is a BaseFragment; otherwise they are
     * ignored.
     */
    override fun <T : ViewModel> onViewModelCreated(vm: T) {
        val parent = parentFragment
        if (parent is BaseFragment) {
            parent.onViewModelCreated(vm)
        }
    }

    companion object {
        /**
         * Position 0 has an empty value and means no type filter; the full-refund entry keeps its
         * value but gets its own label.
         */
        val TRANS_TYPES = listOf(
            TypeValue("", "全部"),
            TransTypeAnnotation.TYPE_PAY,
            TransTypeAnnotation.TYPE_FULL_REFUND.let {
                TypeValue(it.value, "退款")
            },
            TransTypeAnnotation.TYPE_REVOKE,
            TransTypeAnnotation.TYPE_PRE_AUTH,
            TransTypeAnnotation.TYPE_PRE_AUTH_REVOKE,
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE,
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE_REVOKE,
        )
    }
}
