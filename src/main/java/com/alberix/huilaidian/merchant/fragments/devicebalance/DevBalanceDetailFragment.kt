/*
 * Shows the detail of one incentive record, fetched by serial number. onCreate reads serialNo from
 * the arguments and starts the view model query. onViewCreated observes incentiveDetailBody and,
 * on each emission, fills in the amount, a coloured status label, an optional memo and fail
 * reason, a list of label/value rows and the claim button. Rows are built with createItemBean and
 * filtered through addBean, so empty fields never become rows. All view updates go through
 * requireView, so they can only run while the view exists.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.DetailShowAdapter
import com.alberix.huilaidian.merchant.bean.ShowBean
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.DevBalanceViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton

class DevBalanceDetailFragment : BaseFragment() {
    override fun layoutResId(): Int {
        return R.layout.fragment_dev_balance_detail
    }

    /**
     * Assigned in onCreate and read later as a fallback order number in the claim button handler;
     * reading it before onCreate throws.
     */
    private lateinit var serialNo: String

    private val viewModel by fragmentViewModels<DevBalanceViewModel>()

    // Adds the item only when both its title and value are present
    fun addBean(dst: MutableList<ShowBean>, src: ShowBean?): Boolean {
        // Safe calls make a null src count as missing, so the src!! below cannot fail. The result
        // is false when the item is skipped, otherwise whatever dst.add returns; every caller here
        // ignores it.
        return if (src?.title.isNullOrEmpty() || src?.value.isNullOrEmpty()) {
            false
        } else {
            dst.add(src!!)
        }
    }

    /**
     * Does no checking; empty or null values are filtered out later by addBean.
     */
    fun createItemBean(title: String?, value: String?): ShowBean {
        val b = ShowBean()
        b.title = title
        b.value = value
        return b
    }

    /**
     * Null or empty hides the block, so calling it with no argument hides it. It is only called
     * for status "2", so for other statuses the block keeps its layout visibility.
     */
    fun setFailUi(msg: String? = null) {
        if (msg.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llFailInfo).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llFailInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFailMsg).text = msg
        }
    }

    /**
     * Called on every emission, so a later detail without a memo hides a memo block shown earlier.
     */
    fun setMemoUi(msg: String? = null) {
        if (msg.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llMemoInfo).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llMemoInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMemoMsg).text = msg
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromBundle throws IllegalArgumentException when serialNo is missing or null. Querying in
        // onCreate rather than onViewCreated runs the request once per fragment instance, not once
        // per view creation.
        serialNo = DevBalanceDetailFragmentArgs.fromBundle(requireArguments()).serialNo
        viewModel.queryIncentiveDetail(serialNo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "激励金详情"
        }
        "bountyInfoView".trackEvent()
        // Placeholder values shown until the first detail arrives: a formatted zero amount and an
        // empty status.
        requireView().findViewById<TextView>(R.id.tvAmount)?.text = yuan2formatYuan(0.0)
        requireView().findViewById<TextView>(R.id.tvStatus)?.text = ""
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; each emission
        // rebuilds every section.
        viewModel.incentiveDetailBody.observe(viewLifecycleOwner) { detail ->
            requireView().findViewById<RecyclerView>(R.id.lvItems)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linearLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAmount)?.text =
                yuan2formatYuan(detail.incentiveAmt)
            // Each known status code sets both the label and its colour. An unknown code shows the
            // raw value and keeps the current colour.
            requireView().findViewById<TextView>(R.id.tvStatus).text = when (detail.incentiveStatus) {
                "0" -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#5E60C7"))
                    "待领取"
                }
                "1" -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#818181"))
                    "已领取"
                }
                "2" -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF3B30"))
                    "领取失败"
                }
                "3" -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF6400"))
                    "受理中"
                }
                else -> {
                    "未知状态：${detail.incentiveStatus}"
                }
            }
            val items: MutableList<ShowBean> = mutableListOf()
            addBean(items, createItemBean("活动类型", detail.typeDesc))
            addBean(items, createItemBean("激励金流水号", detail.orderNo))
            addBean(items, createItemBean("发放时间", detail.createTime))
            // For status "0", the receive time and WeChat nickname rows are left out even if
            // present.
            if (detail.incentiveStatus != "0") {
                addBean(items, createItemBean("领取时间", detail.receiveTime))
                addBean(items, createItemBean("到账微信", detail.nickName))
            }
            addBean(items, createItemBean("关联商户", detail.mrchName))
            addBean(items, createItemBean("设备信息", detail.equipInfo))
            addBean(items, createItemBean("设备CSN", detail.equipCsn))
            setMemoUi(detail.memo)
            if (detail.incentiveStatus == "2") {
                setFailUi(detail.failReason)
            }
            // The button appears only for status "0" (first claim) and status "2" (retry after
            // failure); the label differs between the two.
            if (detail.incentiveStatus == "0" || detail.incentiveStatus == "2") {
                requireView().findViewById<UIKitCommonButton>(R.id.btnGetBalance)?.visibility = View.VISIBLE
                requireView().findViewById<UIKitCommonButton>(R.id.btnGetBalance)?.text =
                    if (detail.incentiveStatus == "0") "立即领取" else "重新领取"
                requireView().findViewById<UIKitCommonButton>(R.id.btnGetBalance)?.onClick {
                    // Null fields fall back: the amount becomes "0.0", and a null orderNo is
                    // replaced by this screen's serialNo.
                    val args = DevBalanceWithdrawFragmentArgs(
                        detail.incentiveAmt ?: "0.0",
                        detail.orderNo ?: serialNo
                    )
                    findNavController().navigate(
                        R.id.action_to_devBalanceWithdrawFragment,
                        args.toBundle()
                    )
                }
            } else {
                requireView().findViewById<UIKitCommonButton>(R.id.btnGetBalance)?.visibility = View.GONE
            }
            // A new adapter is created on each emission, replacing the previous rows.
            requireView().findViewById<RecyclerView>(R.id.lvItems).layoutManager =
                LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.lvItems).adapter =
                DetailShowAdapter(items)
            // Top padding of 15dp is added only when there are rows. Example: an empty items list
            // gets padding 0 even though the list was made visible above.
            requireView().findViewById<RecyclerView>(R.id.lvItems).setPadding(
                0,
                if (items.isEmpty()) 0 else getDpInt(15),
                0,
                0
            )
        }
    }
}
