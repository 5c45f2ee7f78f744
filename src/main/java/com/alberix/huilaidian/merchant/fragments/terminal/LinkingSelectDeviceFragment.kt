/*
 * Lets the user pick which devices to link and writes the choice into a view model shared across
 * the device-management navigation graph. Arguments can arrive as one JSON string, which onCreate
 * turns into typed arguments before onViewCreated reads them. onViewCreated loads the merchant's
 * bound devices into a selectable list and keeps the confirm button's enabled state in step with
 * the selection. On confirm, updateLinkDeviceList merges the selection into the shared device's
 * related devices, and the fragment pops itself off the back stack.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.SelectDeviceAdapter
import com.alberix.huilaidian.merchant.apiservice.annotation.BindStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.CsnDeviceViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import net.welvenia.android.uikit.button.UIKitCommonButton
import org.json.JSONArray
import org.json.JSONObject

class LinkingSelectDeviceFragment : BaseFragment() {
    private val viewModel: CsnDeviceViewModel by fragmentViewModels()
    /**
     * Scoped to device_manage_graph, so other destinations in that graph see the same instance;
     * the confirm handler writes into it.
     */
    val shareViewModel:CsnDeviceViewModel by navGraphViewModels(R.id.device_manage_graph)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var mArgs = arguments
        // A JSON string under "args" is converted into the Safe Args keys, so fromBundle works for
        // both entry paths; each getString throws JSONException if its key is missing.
        mArgs?.let {
           it.getString("args")?.let {
               val json = JSONObject(it)
               val mercNo:String = json.getString("mrchNo");//商户号
               // Only "1" maps to PAY_DEVICE; every other value maps to EXTERNAL_DEVICE.
               val devFormType : DevFormType =
                   if (json.getString("devFormType")=="1") DevFormType.PAY_DEVICE else DevFormType.EXTERNAL_DEVICE//设备类型,pos or 外设
               val devType :String = json.getString("devType")//设备子类型
               val linkedDeviceCsnList : Array<String> = toStringArray(json.getJSONArray("linkedDeviceCsnList"))//已关联的设备序列号
               // Merged into the existing bundle rather than replacing it, so the original "args"
               // entry stays.
               mArgs?.putAll(LinkingSelectDeviceFragmentArgs(mercNo,devFormType,devType,linkedDeviceCsnList,null).toBundle())
           }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "选择关联设备"
        }
        val args = LinkingSelectDeviceFragmentArgs.fromBundle(requireArguments())
        // 设置RecyclerView
        requireView().findViewById<RecyclerView>(R.id.mRvMerc).layoutManager =
            LinearLayoutManager(context)

        // External devices set the adapter's isSingleCheck flag; POS devices clear it.
        val isSingleCheck = args.devFormType == DevFormType.EXTERNAL_DEVICE
        // The adapter starts empty; the observer below fills it.
        val adapter = SelectDeviceAdapter(emptyList(), isSingleCheck,args.linkedDeviceCsnList?.toList())

        requireView().findViewById<RecyclerView>(R.id.mRvMerc).adapter = adapter
        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.text = "关联设备"
        // Any item click enables the button, whether that click selected or cleared an item.
        adapter.onItemClickListener = { _, _ ->
            requireView().findViewById<UIKitCommonButton>(R.id.suction_button)
                ?.isEnabled = true
        }
         // 观察ViewModel数据
        viewModel.queryDeviceList(
            mercNo =  args.mercNo?:"",
            devFormType =  args.devFormType,
            devType = args.devType,
            bindStatus = BindStatus.BIND
        ).observe(viewLifecycleOwner) {
            // Gets the empty flag and a callback that pushes the list into the adapter; a null
            // list becomes empty.
            requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).commonNoDataHandleListener(it.isNullOrEmpty(),requireView().findViewById<LinearLayout>(R.id.results_data), {
                adapter.updateData(it.orEmpty())
            })
            //如果是外设至少选择一个，如果是pos则不少要选择
            requireView().findViewById<UIKitCommonButton>(R.id.suction_button)
                ?.isEnabled = adapter.getSelectedDevices().isNotEmpty() || !isSingleCheck
        }

        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.onClick {
            // 获取选中的设备列表
            val selectedDevices = adapter.getSelectedDevices()
            XLog.d("选择的关联设备 == ${selectedDevices}")
            // A null value skips the update; toMutableList copies relativeDevice, so a new list is
            // assigned rather than the old one edited.
            shareViewModel.deviceDetailLiveData.value.let {
                it?.relativeDevice = updateLinkDeviceList(selectedDevices,it?.relativeDevice?.toMutableList())
            }
            findNavController().popBackStack()
        }
    }

    override fun getNavigationBarColor(): Int {
        return Color.WHITE
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_linking_select_device
    }
    //更新外设
    fun updateLinkDeviceList(
        selectLinkDeviceList: List<DevInfo>?,
        linkedDeviceList: MutableList<DevInfo>?
    ): MutableList<DevInfo>? {
        // Zero or several selections replace the whole list. A single speaker or printer replaces
        // only devices of its own kind, e.g. [speakerA, printerB] plus [speakerC] gives [printerB,
        // speakerC]. A single pay device replaces everything, and any other single device is
        // appended.
        if (selectLinkDeviceList==null || selectLinkDeviceList.size != 1){
            linkedDeviceList?.clear()
        }else if (selectLinkDeviceList[0].isSpeaker){
            linkedDeviceList?.removeAll { it.isSpeaker }//当前是音响则去除列表已经存在的音响
        }else if (selectLinkDeviceList[0].isPrinter){
            linkedDeviceList?.removeAll { it.isPrinter }//当前是打印机则去除列表已经存在的打印机
        }else if (selectLinkDeviceList[0].devFormType == DevFormType.PAY_DEVICE.code){
            linkedDeviceList?.clear()
        }
        // A null selection adds nothing, so the cleared list comes back empty; a null linked list
        // returns null.
        linkedDeviceList?.addAll(selectLinkDeviceList?: mutableListOf())
        return linkedDeviceList
    }

    /**
     * Copies the elements in order, reading each one with getString.
     */
    private  fun toStringArray(jsonArray: JSONArray): Array<String> {
        val list = mutableListOf<String>()
        for (i in 0 until  jsonArray.length()) {
            list.add(jsonArray.getString(i))
        }
        return list.toTypedArray()
    }
}
