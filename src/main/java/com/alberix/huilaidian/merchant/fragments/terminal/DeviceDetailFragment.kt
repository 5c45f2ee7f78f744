/*
 * Shows the detail of one device for a merchant, lets the user edit its alias and the set of
 * devices linked to it, and submits the result. onCreate reads the navigation arguments and asks a
 * CsnDeviceViewModel to load the detail. That view model lives in the device_manage_graph
 * back-stack entry. onViewCreated observes deviceDetailLiveData and redraws the whole form on each
 * emission. Edits go into the mutable linkDeviceList, while deviceDetailRelatedDevice keeps the
 * view model's devInfoList as the baseline for the back-press check and the save diff.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceOperate
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceRelateStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevDetail
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.deviceAliasIsEnableListener
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.CsnDeviceViewModel
import net.welvenia.android.uikit.toast
import net.welvenia.android.uikit.form.UIKitFormGroup
import net.welvenia.android.uikit.form.UIKitFormHeaderActionText
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode

class DeviceDetailFragment : BaseFragment() {


    override fun layoutResId(): Int {
        return R.layout.fragment_device_detail
    }

    /**
     * Resolved on first use, which is the view-model lookup in onCreate; getBackStackEntry throws
     * IllegalArgumentException if the graph is not on the back stack.
     */
    private val backStackEntry: NavBackStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.device_manage_graph)
    }

    /**
     * Stored in the graph entry's ViewModelStore rather than this fragment's, so any screen scoped
     * to that entry gets the same instance, and clearViewModelStore discards it.
     */
    private val shareViewModel by createViewModelLazy(
        CsnDeviceViewModel::class, {
            backStackEntry.viewModelStore
        }, {
            backStackEntry.defaultViewModelProviderFactory
        }
    )

    private var mrchInfo: MrchInfo? = null
    var mercNo: String? = null
    /**
     * Set in onCreate from the arguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var devInfo: DevInfo
    /**
     * Baseline list taken from the view model on each emission; compared on back press and diffed
     * on save.
     */
    var deviceDetailRelatedDevice: List<DevInfo>? = null
    /**
     * Name typed before leaving for the link selector; preferred over the server name when the
     * form is redrawn.
     */
    private var modifyDeviceName: String? = null
    /**
     * Server-side name, "" when the detail has none, used to detect an edited alias on back press.
     */
    var originDeviceName: String? = null
    /**
     * Holds the same list object as the detail's relativeDevice, so deleting a row also changes
     * the list held in deviceDetailLiveData.
     */
    var linkDeviceList: MutableList<DevInfo>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The query runs in onCreate, so it is made once per fragment instance and not again when
        // the view is rebuilt after returning from the link selector.
        val args = DeviceDetailFragmentArgs.fromBundle(requireArguments())
        mrchInfo = args.mrchInfo
        mercNo = args.mrchInfo?.mercNo
        devInfo = args.devInfo
        val deviceType =
            DeviceTypeAnnotation.getDeviceType(args.devInfo.devFormType, args.devInfo.devType)
        shareViewModel.queryDeviceDetailInfo(args.devInfo.devSn, deviceType, args.mrchInfo?.mercNo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = ""
            rightActionText = ""
            // The toolbar's right action saves through the same path as confirming the back-press
            // dialog.
            rightActionListener = {
                commitModifyDeviceInfo()
            }
        }
        val args: DeviceDetailFragmentArgs =
            DeviceDetailFragmentArgs.fromBundle(requireArguments())
        // LiveData redelivers its latest value to a new view, so returning from another screen
        // redraws the form. Each emission also resets originDeviceName, the baseline and
        // linkDeviceList.
        shareViewModel.deviceDetailLiveData.observe(viewLifecycleOwner) {
            originDeviceName = it?.devName ?: ""
            deviceDetailRelatedDevice = shareViewModel.devInfoList
            XLog.d("原始已关联的设备列表 == $deviceDetailRelatedDevice")
            linkDeviceList = it.relativeDevice
            XLog.d("$linkDeviceList")
            updateDeviceInfo(it)
        }
    }

    /**
     * Lists are sorted by devSn before comparing, so a reordered but equal set is not a change.
     * For example, baseline [B, A] and edited [A, B] both become [A, B]. Two null lists count as
     * equal, but a null list and a non-null list do not.
     */
    override fun onBackPressed(): (OnBackPressedCallback) -> Unit {
        return {
            val deviceName =
                requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name).text.toString()
            val origin = deviceDetailRelatedDevice?.sortedBy { info -> info.devSn }
            val result = linkDeviceList?.sortedBy { info -> info.devSn }
            val linkDeviceIsEqual = origin == result
            if (deviceName == originDeviceName && linkDeviceIsEqual) {
                // Clearing before leaving drops the shared view model, so the next visit to the
                // graph starts from fresh data.
                clearViewModelStore()
                super.onBackPressed()?.invoke(it)
            } else {
                // Cancel discards the edits in the same way as an unchanged exit, while confirm
                // runs the save, which pops only on success.
                popConfirmAndCancelDialog(
                    dialogMessage = "设备信息已修改，是否保存",
                    cancelText = "",
                    onCancelListener = {
                        clearViewModelStore()
                        findNavController().popBackStack()
                    },
                    confirmText = "",
                    onConfirmListener = {
                        commitModifyDeviceInfo()
                    })
            }
        }
    }

    /**
     * getBackStackEntry throws when the graph is not on the back stack; the exception is
     * swallowed, so calling this method never fails.
     */
    fun clearViewModelStore() {
        try {
            val backStackEntry = findNavController().getBackStackEntry(R.id.device_manage_graph)
            val viewModelStore = backStackEntry.viewModelStore
            viewModelStore.clear()
        } catch (e: Exception) {
            //不是对应的fragemnt可能会出现异常
        }
    }


    /**
     * For a pay device, the external printer and speaker sections are hidden when the merchant is
     * GuoTong or has no external device. In that case GuoTong merchants failing the permission
     * check also lose the save action. For an external device, only the pay-device section is
     * shown. Any other form type gets just the self info.
     */
    private fun updateDeviceInfo(devDetail: DevDetail) {
        updateDeviceSelfInfo(devDetail)
        val devFormType = devDetail.devFormType
        if (devFormType == DevFormType.PAY_DEVICE.code) {
            if (mrchInfo?.isGuoTong() == true || !devDetail.hasExternalDevice()) {
                if (mrchInfo?.isGuoTong() == true && !AuthorizeManager.canChangeSettleCardByType("")) {
                    toolbar?.setRightActionText(null)
                }
                requireView().findViewById<Group>(R.id.pay_device_group).visibility = View.GONE
                requireView().findViewById<UIKitFormGroup>(R.id.link_pay_device_layout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<Group>(R.id.pay_device_group).visibility = View.VISIBLE
                requireView().findViewById<UIKitFormGroup>(R.id.link_pay_device_layout).visibility =
                    View.GONE
                updateExternalDeviceLinkInfo(devDetail)
            }
        } else if (devFormType == DevFormType.EXTERNAL_DEVICE.code) { //外接设备普通商户和国通一样的都展示
            requireView().findViewById<Group>(R.id.pay_device_group).visibility = View.GONE
            requireView().findViewById<UIKitFormGroup>(R.id.link_pay_device_layout).visibility =
                View.VISIBLE
            updatePayDeviceLinkInfo(devDetail)
        }
    }

    /**
     * Header action opens the selector limited to external printers. Old rows are cleared first,
     * so repeated emissions do not stack duplicates.
     */
    private fun updateLinkPrinterInfo(devDetail: DevDetail) {
        val printers =
            devDetail.relativeDevice?.filter { it.isPrinter }
        requireView().findViewById<UIKitFormHeaderActionText>(R.id.link_printer_header)
            .setText(if (printers.isNullOrEmpty()) "" else "") {
                gotoLinkingSelectDevice(DevFormType.EXTERNAL_DEVICE, DeviceType.PRINTER.devType)
            }
        val linkPrinterLayout =
            requireView().findViewById<UIKitFormGroup>(R.id.link_printer_layout)
        linkPrinterLayout.clearNotHeaderChildViews()
        printers?.forEach {
            addLinkDeviceItem(
                it, requireView().findViewById<UIKitFormGroup>(R.id.link_printer_layout)
            )
        }
    }

    /**
     * Same flow as the printer section, keyed on isSpeaker and the speaker device type.
     */
    private fun updateLinkSpeakerInfo(devDetail: DevDetail) {
        val speakers =
            devDetail.relativeDevice?.filter { it.isSpeaker }
        requireView().findViewById<UIKitFormHeaderActionText>(R.id.link_speaker_header)
            .setText(if (speakers.isNullOrEmpty()) "" else "") {
                gotoLinkingSelectDevice(DevFormType.EXTERNAL_DEVICE, DeviceType.SPEAKER.devType)
            }
        val linkSpeakerLayout =
            requireView().findViewById<UIKitFormGroup>(R.id.link_speaker_layout)
        linkSpeakerLayout.clearNotHeaderChildViews()
        speakers?.forEach {
            addLinkDeviceItem(
                it, requireView().findViewById<UIKitFormGroup>(R.id.link_speaker_layout)
            )
        }
    }

    /**
     * Passes a null devType, so the selector filters only by the pay-device form type and not by a
     * specific device type.
     */
    private fun updatePayDeviceLinkInfo(devDetail: DevDetail) {
        val payDevices = devDetail.relativeDevice?.filter { it.devFormType == DevFormType.PAY_DEVICE.code }
        requireView().findViewById<UIKitFormHeaderActionText>(R.id.link_pay_device_header)
            .setTextAction {
                gotoLinkingSelectDevice(DevFormType.PAY_DEVICE, null)
            }
        val linkPayDeviceLayout =
            requireView().findViewById<UIKitFormGroup>(R.id.link_pay_device_layout)
        linkPayDeviceLayout.clearNotHeaderChildViews()
        payDevices?.forEach {
            addLinkDeviceItem(
                it, requireView().findViewById<UIKitFormGroup>(R.id.link_pay_device_layout)
            )
        }
    }

    /**
     * 移除除第一个（表头）之外的子视图
     */
    private fun LinearLayout.clearNotHeaderChildViews() {
        // Keeps child 0, the header; with 0 or 1 children nothing is removed. For example, 4
        // children gives removeViews(1, 3).
        val childCount = childCount
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }
    }

    private fun updateExternalDeviceLinkInfo(devDetail: DevDetail) {
        // Printers are filled before speakers; each section only reads the detail, so the order
        // does not affect the data.
        updateLinkPrinterInfo(devDetail)
        updateLinkSpeakerInfo(devDetail)
    }

    /**
     * 跳转到关联设备页面
     */
    private fun gotoLinkingSelectDevice(devFormType: DevFormType, devType: String?) {
        // Collects the currently linked devices of the requested form, and also of the requested
        // type when devType is non-null, so the selector can show them as already chosen.
        val selectedDevices = linkDeviceList?.filter {
            if (devType == null) {
                it.devFormType == devFormType.code
            } else {
                it.devFormType == devFormType.code && it.devType == devType
            }
        }
        // A null devSn is passed as "".
        val array = selectedDevices?.map { it.devSn ?: "" }?.toTypedArray()

        // This device's own serial is sent along with the preselection.
        val sn = devInfo.devSn
        val navDirections = LinkingSelectDeviceFragmentArgs(
            mercNo, devFormType, devType, array, sn
        ).toBundle()
        findNavController().navigate(
            R.id.action_deviceDetailFragment_to_linkingSelectDeviceFragment, navDirections
        )

        // Read after navigating, while the old view still exists, so updateDeviceSelfInfo can
        // restore the typed alias when the form is redrawn on return.
        modifyDeviceName =
            requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name).text.toString()
    }

    private fun addLinkDeviceItem(linkDeviceInfo: DevInfo, parentLayout: LinearLayout) {
        // Inflated with attachToRoot false, so the row is added only once, at the end of the
        // parent, by addView below.
        val linkDeviceItem = layoutInflater.inflate(
            R.layout.item_bind_device, parentLayout, false
        )
        val typeDesc =
            DeviceTypeAnnotation.getDeviceTypeDesc(linkDeviceInfo.devFormType, linkDeviceInfo.devType)
        linkDeviceItem.findViewById<TextView>(R.id.dev_type).text = typeDesc

        linkDeviceItem.findViewById<TextView>(R.id.dev_name).apply {
            text = linkDeviceInfo.devName
            // An empty or null name hides the row instead of showing a blank line.
            visibility = if (linkDeviceInfo.devName.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        linkDeviceItem.findViewById<TextView>(R.id.dev_sn).text = linkDeviceInfo.devSn

        linkDeviceItem.findViewById<ImageView>(R.id.operate_icon)
            .apply {
                setImageResource(R.drawable.icon_item_delete)
                onClick {
                    parentLayout.removeView(linkDeviceItem)
                    // remove uses equals and drops only the first match; the baseline list is
                    // untouched, so the save diff still sees the device as removed.
                    linkDeviceList?.remove(linkDeviceInfo)
                    System.out.println("删除后的列表 == $linkDeviceList")
                    System.out.println("删除后的服务器下发列表 == ${shareViewModel.deviceDetailLiveData.value?.relativeDevice}")
                    updateHeaderActionText(parentLayout)
                }
            }

        parentLayout.addView(linkDeviceItem)
    }

    private fun updateHeaderActionText(parentLayout: LinearLayout) {
        // A null list counts as having no linked device. Any parent other than the printer or
        // speaker layout matches nothing, and the method then changes no header.
        val noLinkedDevice = linkDeviceList?.none {
            when (parentLayout) {
                requireView().findViewById<UIKitFormGroup>(R.id.link_printer_layout) -> it.isPrinter
                requireView().findViewById<UIKitFormGroup>(R.id.link_speaker_layout) -> it.isSpeaker
                else -> false
            }
        } ?: true
        val metaTxt = if (noLinkedDevice) "" else ""
        // Layouts are matched by looking them up again from the view, so only the printer and
        // speaker headers are refreshed here.
        if (parentLayout == requireView().findViewById<UIKitFormGroup>(R.id.link_printer_layout)) { //关联打印机
            requireView().findViewById<UIKitFormHeaderActionText>(R.id.link_printer_header)
                .setText(metaTxt)
        } else if (parentLayout == requireView().findViewById<UIKitFormGroup>(R.id.link_speaker_layout)) {
            requireView().findViewById<UIKitFormHeaderActionText>(R.id.link_speaker_header)
                .setText(metaTxt)
        }
    }


    private fun updateDeviceSelfInfo(devDetail: DevDetail) {
        requireView().findViewById<UIKitFormItemText>(R.id.item_device_sn).setText(devDetail.devSn)
        requireView().findViewById<UIKitFormItemText>(R.id.item_device_type).setText(
            DeviceTypeAnnotation.getDeviceTypeDesc(devDetail.devFormType, devDetail.devType)
        )
        // The alias field is hidden only for a GuoTong merchant that fails the permission check;
        // all other merchants see it.
        if (mrchInfo?.isGuoTong() == true && !AuthorizeManager.canChangeSettleCardByType("")) {
            requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name).visibility =
                View.GONE
        } else {
            requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name).visibility =
                View.VISIBLE
        }
        if (mrchInfo?.isGuoTong() == true && !AuthorizeManager.isNotGuoTongType("2")) {
            requireView().findViewById<UIKitFormItemText>(R.id.item_device_bind_time).visibility =
                View.GONE
        } else {
            requireView().findViewById<UIKitFormItemText>(R.id.item_device_bind_time).visibility =
                View.VISIBLE
        }
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name)
            .setText(modifyDeviceName ?: devDetail.devName)
        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name)
            .setTextWatch(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(
                    s: CharSequence, start: Int, before: Int, count: Int
                ) {
                    deviceAliasIsEnableListener(s, {
                        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name)
                            .setRightWarnText(null)
                    }, {
                        requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name)
                            .setRightWarnText("别名命名需在2-25个字符以内")
                    })
                }
            })

        requireView().findViewById<UIKitFormItemText>(R.id.item_device_bind_time)
            .setText(devDetail.bindTime)
    }

    /**
     * 提交修改
     */
    fun commitModifyDeviceInfo() {
        // Aliases the same list as linkDeviceList; the lookups below read it while the loop
        // removes matched entries from it.
        val linkDeviceList1 = linkDeviceList
        // take(size) builds a new list with the same elements, so later removals from
        // linkDeviceList do not change this snapshot.
        val originLinkDeviceList =
            linkDeviceList?.take(linkDeviceList?.size ?: 0) //copy一份，因为后面的操作会改变了linkDeviceList，需要copy值
        // For each baseline device, a missing serial in the edited list marks it NOT_RELATE, and a
        // match is removed from the edited list. Example: baseline [A, B] and edited [B, C] mark A
        // NOT_RELATE and reduce the list to [C]; the next step appends A, giving [C, A].
        deviceDetailRelatedDevice?.forEach {
            val deviceInfo = linkDeviceList1?.findLast { info -> info.devSn == it.devSn }
            if (deviceInfo == null) {
                it.relateStatus = DeviceRelateStatus.NOT_RELATE.relateStatus
            } else {
                linkDeviceList?.remove(deviceInfo)
            }
        }
        // Appends every baseline device whose status is NOT_RELATE, including any that already had
        // that status before this call.
        deviceDetailRelatedDevice?.filter { info -> info.relateStatus == DeviceRelateStatus.NOT_RELATE.relateStatus }
            ?.forEach {  //把都不操作的设备重新添加进去
                linkDeviceList?.add(it)
            }
        XLog.d("提交时处理后的关联设备 == $linkDeviceList")
        // The first callback receives the valid alias text and submits it. The second runs when
        // the alias is rejected.
        deviceAliasIsEnableListener(requireView().findViewById<UIKitFormTextVerifyCode>(R.id.item_device_name).text, {
            // Sends the alias together with the newly added devices and the devices marked
            // NOT_RELATE.
            val dataResult = shareViewModel.operateDevice(
                mercNo,
                devSn = devInfo.devSn,
                trmNo = devInfo.trmNo,
                devName = it.toString(),
                devType = DeviceTypeAnnotation.getDeviceType(devInfo.devFormType, devInfo.devType),
                operate = DeviceOperate.LINK_DEVICE,
                linkDeviceSnList = linkDeviceList
            )
            // result.first is the success flag; on success the shared store is cleared before
            // popping, so the next visit reloads.
            dataResult.observe(viewLifecycleOwner) { result ->
                if (result.first) {
                    clearViewModelStore()
                    findNavController().popBackStack()
                    toast("设备信息修改成功")
                } else { //失败刷新关联设备及穿送到服务器的关联设备回显出来
                    shareViewModel.deviceDetailLiveData.let {
                        // toMutableList gives the detail a fresh copy of the snapshot; reassigning
                        // value re-emits, and the observer then resets linkDeviceList and redraws
                        // the rows.
                        it.value?.relativeDevice = originLinkDeviceList?.toMutableList()
                        it.value = it.value
                    }
                }
            }
        }, {
            // The list is put back as it was picked, so that the next save works on it again
            linkDeviceList?.run { clear(); addAll(originLinkDeviceList.orEmpty()) }
            popConfirmDialog(dialogMessage = "别名命名需在2-25个字符以内")
        })

    }
}
