/*
 * Shows and edits the settings for WeChat trade push notifications: a master switch, a daily
 * receive-time range and one switch per merchant. Server state comes from the shared view model,
 * either from the first query or from each update response, and both feed
 * updateWxTradeNotifyRelateView, which redraws the whole screen. User edits from the toggles and
 * the time picker go to updateWxTradeNotify. If the view model invokes the trailing callback, the
 * toggle that was changed is flipped back. One error code is caught to show a binding hint dialog
 * instead of the default error handling.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.BaseAbstractAdapter
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.annotation.Switch
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyQueryRespBody
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.viewmodels.WeChatRelateViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormItemToggleButton
import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar

class WeChatPushNotifySettings : BaseFragment() {

    override fun layoutResId(): Int = R.layout.fragment_we_chat_push_notify_settings

    /**
     * Scoped to the voice_and_message_settings_graph navigation graph, so every destination in
     * that graph shares this instance and the data it holds.
     */
    private val weChatRelateViewModel by navGraphViewModels<WeChatRelateViewModel>(R.id.voice_and_message_settings_graph)

    /**
     * Both arguments are "HH:mm" strings taken from the displayed range; a null side falls back to
     * the current time.
     */
    private fun initTimePickerView(initStartTime: String?, initEndTime: String?) {
        val beginTime = initStartTime?.toCalendar("HH:mm") ?: Calendar.getInstance()
        val endTime = initEndTime?.toCalendar("HH:mm") ?: Calendar.getInstance()
        val pvTime = RangeTimePickerDialogFragment()
        pvTime.setRangeStartTime(beginTime)
        pvTime.setRangeEndTime(endTime)
        pvTime.setTimeDisplayFormat(SimpleDateFormat("HH:mm"))
        pvTime.setType(false, false, false, true, true)
        pvTime.setEnableSwitchMode(false)
        // The time label is set right away from the picked values, before the update request
        // returns; the later update response redraws it again.
        pvTime.setRangeTimePositiveClickListener { dialog, startDate, endDate ->
            dialog.dismiss()
            val notifyBeginTime = startDate?.toFormatString("HH:mm")
            val notifyEndTime = endDate?.toFormatString("HH:mm")
            val timeRange = notifyBeginTime + " - " + notifyEndTime
            requireView().findViewById<UIKitFormItemText>(R.id.item_notify_receive_time).text =
                    timeRange
            weChatRelateViewModel.updateWxTradeNotify(
                    notifyBeginTime = notifyBeginTime,
                    notifyEndTime = notifyEndTime
            )
        }
        pvTime.show(this)
    }

    /**
     * Interpolation writes a null end as the text "null", and that text is what the click handler
     * later parses.
     */
    private fun updateNotifyReceiveTime(notifyBeginTime: String?, notifyEndTime: String?) {
        val timeRange = "$notifyBeginTime - $notifyEndTime"
        requireView().findViewById<UIKitFormItemText>(R.id.item_notify_receive_time).text = timeRange
        // The click handler is set again on every redraw and captures this call's timeRange, so
        // the picker opens at the most recently shown range.
        requireView().findViewById<UIKitFormItemText>(R.id.item_notify_receive_time).onClick {
            // Splitting "08:30 - 18:00" on " - " gives ["08:30", "18:00"]; getOrNull gives null
            // for a missing half instead of throwing.
            val currentTimeRanges = timeRange.split(" - ")
            val initStartTime = currentTimeRanges.getOrNull(0)
            val initEndTime = currentTimeRanges.getOrNull(1)
            initTimePickerView(initStartTime, initEndTime)
        }
    }

    /**
     * A new adapter is built on every redraw, and a null list shows as an empty RecyclerView.
     */
    private fun updateReceivePushMerchantList(merchList: List<MrchInfo>?) {
        val adapter: BaseAbstractAdapter<MrchInfo> =
                object : BaseAbstractAdapter<MrchInfo>(merchList ?: emptyList()) {
                    override fun getItemLayout(): Int = R.layout.item_receive_push_merchant_switch
                }
        // The toggle listener is set once, when the view holder is created, and captures that
        // holder's first data item. The bind listener below only sets the label and the checked
        // state.
        adapter.setOnViewHolderInitListener { viewHolder, _, data ->
            if (data != null) {
                val toggleButton = viewHolder.getView<UIKitFormItemToggleButton>(R.id.item_merchant_name_and_notify)
                toggleButton?.apply {
                    // it is the new checked state. Only this merchant's mercNo and its switch
                    // value are sent with the update.
                    setToggleButton {
                        val switch =
                                if (it)
                                    Switch.ON
                                else
                                    Switch.OFF
                        weChatRelateViewModel.updateWxTradeNotify(
                                mercNo = data.mercNo,
                                mercNotifyOnOff = switch
                        ) { _, _ ->
                            // Restore the previous state of the switch
                            this.toggleButton?.isChecked = !(it)
                        }
                    }
                }
            }
        }
        adapter.setOnBindItemListener { viewHolder, data ->
            if (data != null) {
                val toggleButton = viewHolder.getView<UIKitFormItemToggleButton>(R.id.item_merchant_name_and_notify)
                toggleButton?.apply {
                    setLabel(data.mercName)
                }
                // Any mercNotifyOnOff other than Switch.ON.code, including null, shows the switch
                // as off.
                toggleButton?.toggleButton?.isChecked = data.mercNotifyOnOff == Switch.ON.code
            }
        }
        requireView().findViewById<RecyclerView>(R.id.receive_push_merchant_list).layoutManager =
                LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.receive_push_merchant_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.receive_push_merchant_list).setItemDecoration(
                MarginStartDecoration(15.0f))
    }

    /**
     * Called for both the query result and each update response, so the screen always shows the
     * latest server body.
     */
    private fun updateWxTradeNotifyRelateView(weChatTradeNotifyData: WeChatTradeNotifyQueryRespBody) {
        // Any value other than Switch.ON.code, including null, counts as off.
        val notifyOnOff = weChatTradeNotifyData.notifyOnOff == Switch.ON.code
        requireView().findViewById<UIKitFormItemToggleButton>(R.id.wx_push_notify_switch)
                .toggleButton?.isChecked = notifyOnOff
        // When off, the group hides the time row and the merchant list. The lines below only
        // refill them when on, so hidden rows keep their previous content.
        requireView().findViewById<Group>(R.id.group).visibility =
                if (notifyOnOff) View.VISIBLE else View.GONE
        if (notifyOnOff) {
            updateNotifyReceiveTime(weChatTradeNotifyData.notifyBeginTime,
                                    weChatTradeNotifyData.notifyEndTime)
            updateReceivePushMerchantList(weChatTradeNotifyData.merchList)
        }
    }

    override fun onCodeError(code: String, message: String) {
        // Only this code gets the custom HTML dialog; every other code goes to BaseFragment's
        // handling.
        if (code == "200022") {
            val message = HtmlCompat.fromHtml(
                    "未检测到当前账户绑定" +
                            "<font color=\"#5E60C7\">【示例收银商家助手】</font>" +
                            "公众号信息，请先关注公众号，通过底部菜单中的“商户帮助 - 示例收银账户”进行绑定",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            popConfirmDialog("开启失败", message)
        } else {
            super.onCodeError(code, message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "微信推送交易通知"
        }
        // The query and the update-response LiveData both feed the same render method, so the
        // screen matches whichever arrived last.
        weChatRelateViewModel.queryWxTradeNotify().observe(viewLifecycleOwner, Observer {
            updateWxTradeNotifyRelateView(it)
        })
        weChatRelateViewModel.weChatTradeNotifyUpdateRespBody.observe(viewLifecycleOwner, Observer {
            updateWxTradeNotifyRelateView(it)
        })
        // Turning the master switch on or off sends only notifyOnOff; the detail rows change once
        // the response is observed above.
        requireView().findViewById<UIKitFormItemToggleButton>(R.id.wx_push_notify_switch)
                .setToggleButton {
                    weChatRelateViewModel.updateWxTradeNotify(
                            notifyOnOff = if (it) Switch.ON else Switch.OFF
                    ) { _, _ ->
                        // Restore the previous state of the switch
                        requireView()
                                .findViewById<UIKitFormItemToggleButton>(R.id.wx_push_notify_switch)
                                .toggleButton
                                ?.isChecked = !(it)
                    }
                }
    }
}
