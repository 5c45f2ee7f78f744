/*
 * Lists devices that the device being bound can be linked to, lets the user tick some, and sends
 * one link request for them. The navigation argument bean supplies the device type, serial,
 * terminal number and merchant, and one merchant value feeds both the list query and the link
 * call. The query result decides whether the empty layout or the list shows, which button gets the
 * shared click listener, and whether the tip popup appears. A successful link opens the result
 * screen with the same bean; a failure shows its message in a confirm dialog.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.SelectDeviceAdapter
import com.alberix.huilaidian.merchant.apiservice.annotation.BindStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceOperate
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceRelateStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.CsnDeviceViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.alberix.huilaidian.merchant.widget.TipPopupWindow
import net.welvenia.android.uikit.button.UIKitCommonButton

class BindingSelectDeviceFragment : BaseFragment() {

    /**
     * A popup window sits outside the fragment's view hierarchy. It is created in onViewCreated
     * and dismissed in onDestroyView so that it does not outlive the view.
     */
    var floatWindow: TipPopupWindow? = null

    override fun layoutResId(): Int = R.layout.fragment_binding_select_device

    val viewModel by fragmentViewModels<CsnDeviceViewModel>()

    internal val activityViewModel by activityViewModels<ActivityViewModel>()

    override fun onDestroyView() {
        floatWindow?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "选择关联设备" }

        // With no arguments the bean is null, so every value derived from it below is null too.
        val bindBean = arguments?.let { BindingSelectDeviceFragmentArgs.fromBundle(it).bindBean }
        val bindDevType = bindBean?.bindType
        val csnDesc = bindBean?.csn ?: ""
        // An empty or missing serial leaves the parenthesised serial out of the hint.
        if (csnDesc.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.bind_device_hint).apply {
                text = "正在绑定设备 - ${bindDevType?.devDesc}(${csnDesc})"
            }
        } else {
            requireView().findViewById<TextView>(R.id.bind_device_hint).apply {
                text = "正在绑定设备 - ${bindDevType?.devDesc}"
            }
        }
        // The message set here is the default. The when below replaces it for speakers and
        // printers, and any other type keeps this speaker text.
        floatWindow = TipPopupWindow(requireContext()).apply {
            setMessage("音箱只能播报关联设备的交易播报哦")
        }
        when (bindDevType) {
            DeviceType.SPEAKER -> floatWindow?.setMessage("音箱只能播报关联设备的交易播报哦!")
            DeviceType.PRINTER -> floatWindow?.setMessage("打印机只能打印关联设备的小票哦!")
            else -> {}
        }
        requireView().findViewById<RecyclerView>(R.id.mRvMerc).apply {
            layoutManager = LinearLayoutManager(context)
        }
        // The adapter starts empty and is filled only when the query returns. Each item tap
        // recounts getSelectedDevices(), so three ticked rows give "已选择：3台".
        val selectDeviceAdapter = SelectDeviceAdapter(emptyList()).apply {
            onItemClickListener = { _, _ ->
                val selectedDeviceCount = getSelectedDevices().size
                val text = "已选择：${selectedDeviceCount}台"
                requireView().findViewById<TextView>(R.id.select_device_count).apply {
                    this.text = text
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mRvMerc).apply {
            adapter = selectDeviceAdapter
        }
        // A store id takes precedence over the merchant number. The query receives it as an empty
        // string when both are null, while the link call receives the null as is.
        val mercNo = bindBean?.mrchInfo?.stoeId ?: bindBean?.mrchInfo?.mercNo
        // One listener serves both the empty-state button and the list button. Each click starts a
        // new operateDevice request with the current selection and attaches a new observer tied to
        // the view lifecycle.
        val clickListener: (View) -> Unit = {
            viewModel.operateDevice(
                mercNo,
                devSn = bindBean?.csn,
                trmNo = bindBean?.trmNo,
                devType = bindDevType,
                operate = DeviceOperate.LINK_DEVICE,
                linkDeviceSnList = selectDeviceAdapter.getSelectedDevices()
            ).observe(viewLifecycleOwner) {
                // Only the first and third parts of the result are used: the success flag and the
                // failure message.
                val (success, _, failedMessage) = it
                if (success) {
                    findNavController().navigate(R.id.action_bindingSelectDevice_to_bindResultFragment,
                        BindResultsFragmentArgs(bindBean).toBundle())
                } else {
                    // A null failure message becomes an empty dialog text.
                    popConfirmDialog(dialogMessage = failedMessage.orEmpty())
                }
            }
        }
        viewModel.queryDeviceList(
            mercNo.orEmpty(),
            DevFormType.PAY_DEVICE,
            DeviceType.TP.devType,
            BindStatus.BIND,
            bindDevType,
            DeviceRelateStatus.NOT_RELATE
        ).observe(viewLifecycleOwner) {
            // A null result and an empty list are handled alike. The empty layout replaces the
            // list, and the tip popup is not shown.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).apply {
                    isVisible = true
                }
                requireView().findViewById<ConstraintLayout>(R.id.results_data).apply {
                    isGone = true
                }

                requireView().findViewById<UIKitCommonButton>(R.id.btn_empty_bind).onClick(clickListener)
            } else {
                val marginHorizontal = getDpInt(15)
                // With BOTTOM or END gravity, both offsets are measured from the bottom-right
                // corner. The vertical offset adds activityViewModel.currentTab to 68dp as a raw
                // value.
                val marginVertical = getDpInt(68) + activityViewModel.currentTab
                floatWindow
                    ?.showAtLocation(requireView().findViewById<UIKitCommonButton>(R.id.btnBind), Gravity.BOTTOM or Gravity.END, marginHorizontal, marginVertical)
                requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).apply {
                    isGone = true
                }
                requireView().findViewById<ConstraintLayout>(R.id.results_data).apply {
                    isVisible = true
                }
                // updateData swaps in the fetched devices. The selection count updates only on the
                // next item tap.
                selectDeviceAdapter.updateData(it)

                requireView().findViewById<UIKitCommonButton>(R.id.btnBind).onClick(clickListener)
            }
        }
    }
}
