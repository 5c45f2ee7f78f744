/*
 * Runs the device-selection page of the transaction-flow filter: a type grid, an optional
 * employment checkbox title and a device list, each seeded from the saved flowFilterData in
 * TransFlowListViewModel. Picking a type updates the filter and asks the view model to filter
 * devices. The devTypes, showSelect, employmentState and filterDevInfos observers then rebuild the
 * adapters in place. Confirming writes the chosen device back into the filter and sets
 * refreshDeviceLive. The view model is shared with the enclosing filter dialog, so both read and
 * change the same filter state.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.vlayout.DelegateAdapter
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfo
import com.alberix.huilaidian.merchant.apiservice.device.DeviceType
import com.alberix.huilaidian.merchant.apiservice.device.getAliaName
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.dialogs.listfilter.CheckTitleAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.ItemTitleAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.ListFilterDialogFragment
import com.alberix.huilaidian.merchant.dialogs.listfilter.SelectableDevListAdapter
import com.alberix.huilaidian.merchant.dialogs.listfilter.SelectableGridAdapter
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.viewmodels.TransFlowListViewModel

/**
 * 首页 -- 交易流水  --  筛选对话框  --》设备选择
 */
class TransFlowFilterDevDialogFragment(private val owner: ViewModelStoreOwner? = null, private val factory: ViewModelProvider.Factory? = null) : ListFilterDialogFragment() {

    // When the system makes the dialog again it has no owner, and takes the filter dialog that holds it
    private val viewModel by createViewModelLazy(TransFlowListViewModel::class, { (owner ?: requireParentFragment()).viewModelStore }, { factory ?: defaultViewModelProviderFactory })

    /**
     * Backing list passed to mDevicesAdapter; the employmentState observer clears and refills it
     * in place, so the adapter shows changes only after notifyDataSetChanged.
     */
    private val mDevices by lazy { mutableListOf<DeviceInfo>()}
    /**
     * 设备类型
     */
    private val mTypesAdapter: SelectableGridAdapter<DeviceType> by lazy {
        val value = viewModel.flowFilterData.value
        val idx: Int? = if (value != null) value.devTypeIndex else null
        // Starts on the saved type index, or 0, which is the "全部" entry the devTypes observer puts
        // first.
        SelectableGridAdapter(requireContext(), emptyList<DeviceType>(), idx?:0).apply {
            displayConverter={
                type ->
                type?.name?:""
            }
            // Stores both index and type code, shows the employment checkbox only for types that
            // allow it and for non-operators, then refilters devices by the picked type.
            onItemSelectedListener = { index, data ->
                viewModel.updateFilter {
                    devTypeIndex = index
                    devType = data.type
                    viewModel.showSelect.value = data.isShowEmployment() && !getAppUserInfoOrEmpty().isOperator()
                }
                viewModel.filterDevicesByType(data)
            }
        }
    }

    /**
     * 设备选择 标题
     */
    private val checkTitleAdapter: CheckTitleAdapter by lazy {
        val value = viewModel.flowFilterData.value
        // With no saved filter, the checkbox title is shown unless the user is an operator.
        val hasT = if (value == null) !getAppUserInfoOrEmpty().isOperator() else value.hasTitle
        val checked = value?.checked?:false
        CheckTitleAdapter("设备选择", hasT, checked).apply {
            // Checked maps to employmentState 0 (all devices) and unchecked to 1 (off-job devices
            // dropped); the employmentState observer rebuilds the list.
            onCheckedChangeListener = { isChecked->
                value?.checked = isChecked
                viewModel.employmentState.value = if (isChecked) 0 else 1
            }
        }
    }

    private val mDevicesAdapter: SelectableDevListAdapter<DeviceInfo> by lazy {
        val value = viewModel.flowFilterData.value
        val idx = value?.devSnIndex
        // Falls back to position 0, which holds the "全部设备" placeholder in employment states 0 and
        // 1.
        SelectableDevListAdapter<DeviceInfo>(data = mDevices, defIndex = idx?:0)
    }

    override val adapters: List<DelegateAdapter.Adapter<*>> get() = listOf(
        ItemTitleAdapter("设备类型"),
        mTypesAdapter,
        checkTitleAdapter,
        mDevicesAdapter,
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("设备选择")
        showBackTitle(true)
        setPositiveButton("确定") { dialog, _ ->
            viewModel.updateFilter {
                val position = mDevicesAdapter.selectedPosition
                val device = mDevices.getOrNull(position)
                // devTypeIndex is kept current by the type grid listener, so this is the type
                // shown as selected.
                val deviceType = mTypesAdapter.items.getOrNull(devTypeIndex ?: 0)

                devSnIndex = position
                devSn = device?.devSn
                devTypeName = device?.devType?.name?: ""

                // An empty serial means the placeholder or no device: the alias is cleared and the
                // type name becomes "全部设备" for the empty-code "全部" type, else that type's name,
                // e.g. placeholder with type index 2 gives items[2].name.
                if(device?.devSn.isNullOrEmpty()) {
                    aliasName = ""
                    devTypeName = if(deviceType?.type.isNullOrEmpty()) "全部设备" else deviceType?.name
                } else {
                    aliasName = device?.getAliaName()
                }
                this.device = device
            }
            dialog.dismiss()
            // Set after the filter is written so the listener reads the confirmed selection.
            viewModel.refreshDeviceLive.value = true
        }

        viewModel.devTypes.observe(viewLifecycleOwner) {
            mTypesAdapter.items.clear()
            // Kept at index 0 so saved indices line up with the rebuilt list.
            val item = DeviceType(type = "", name = "全部", showEmploymentFlag = "1")
            mTypesAdapter.items.add(item)
            mTypesAdapter.items.addAll(it)
            val devType = viewModel.flowFilterData.value?.devType
            var idx = viewModel.flowFilterData.value?.devTypeIndex
            // A saved index of 0 or null is treated as unknown and recovered from the saved type
            // code.
            if (idx == 0 || idx == null) {
                // the last type matching the selected one wins
                mTypesAdapter.items.forEachIndexed { index, type ->
                    if (devType == type?.type) {
                        idx = index
                    }
                }
            }
            mTypesAdapter.defIndex = idx?:0
            mTypesAdapter.padItems()
            mTypesAdapter.notifyDataSetChanged()
        }

        viewModel.showSelect.observe(viewLifecycleOwner) {
            // Any change resets the checkbox to unchecked in both the filter data and the adapter.
            viewModel.flowFilterData.value?.hasTitle = it
            viewModel.flowFilterData.value?.checked = false
            checkTitleAdapter.hasCheckBox = it
            checkTitleAdapter.checked = false
            checkTitleAdapter.notifyDataSetChanged()
        }

        viewModel.employmentState.observe(viewLifecycleOwner) {
            val fromFilter = viewModel.filterDevInfos.value?.toMutableList()
            mDevices.clear()
            // State 0 keeps all devices and state 1 drops off-job ones, both after the
            // placeholder; state 2 has no placeholder and drops on-job ones; other values leave
            // the list empty.
            when (it) {
                0 -> {
                    mDevices.add(DeviceInfo("", devType = DeviceType(name = "全部设备"), employmentStatus = "1"))
                    mDevices.addAll(fromFilter?: mutableListOf())
                }
                1 ->{
                    mDevices.add(DeviceInfo("", devType = DeviceType(name = "全部设备"), employmentStatus = "1"))
                    fromFilter?.forEach {
                        if (!it.isOffJob()) {
                            mDevices.add(it)
                        }
                    }
                }
                2 ->{
                    fromFilter?.forEach {
                        if (!it.isOnJob()) {
                            mDevices.add(it)
                        }
                    }
                }
            }
            val deviceSn = viewModel.flowFilterData.value?.devSn
            val devType = viewModel.flowFilterData.value?.device?.devType

            // Reselects the saved device by serial and type, falling back to position 0 when none
            // matches.
            val indexOfFirst = mDevices.toList().indexOfFirst { info ->
                info.devSn == deviceSn && info.devType == devType
            }
            mDevicesAdapter.selectedPosition = if (indexOfFirst == -1) 0 else indexOfFirst
            mDevicesAdapter.notifyDataSetChanged()
        }
        // Loads devices for the saved type code; the results arrive through filterDevInfos below.
        viewModel.queryDevInfos(DeviceType(viewModel.flowFilterData.value?.devType))

        viewModel.filterDevInfos.observe(viewLifecycleOwner) {
            // LiveData dispatches every setValue, so this re-runs the employmentState rebuild even
            // when the state value is unchanged.
            viewModel.employmentState.value = if (checkTitleAdapter.checked) 0 else 1
        }
    }
}
