/*
 * Shows the billing-hold notice for one batch. On view creation the fragment reads the batch
 * number from its arguments and asks the view model for that batch. The result sets the toolbar
 * title. Its detail list goes to the empty-list layout, together with a callback that builds the
 * RecyclerView. Each list row picks its form-row text from two code checks. For rows that pass the
 * private check, tapping the form row either shows a warning dialog or opens the settlement-modify
 * graph.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.BaseAbstractAdapter
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.message.BillingNotice
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchSettleModifyFragmentArgs
import com.alberix.huilaidian.merchant.utils.getCompatColor
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.BillingNoticeViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import net.welvenia.android.uikit.form.UIKitFormItemText

// 挂账通知详情页
class MsgDetailNativePageForBillingNotice : BaseFragment() {

    /**
     * Passes this fragment's own viewModelStore as the store provider, with null as the third
     * argument.
     */
    private val viewModel: BillingNoticeViewModel by createViewModelLazy(
        BillingNoticeViewModel::class,
        { viewModelStore },
        null
    )

    override fun layoutResId(): Int {
        return R.layout.fragment_msg_detail_for_billing_notice
    }

    /**
     * Builds a new adapter, header and footer on every call, then installs them on the billing
     * RecyclerView.
     */
    internal fun initRecyclerView(data: List<BillingNotice>) {
        val adapter = object : BaseAbstractAdapter<BillingNotice>(data) {
            override fun getItemLayout(): Int {
                return R.layout.item_billing_notice
            }
        }
        // The click handler is attached when a holder is initialised. It is attached only if that
        // holder's item passes the private-code check.
        adapter.setOnViewHolderInitListener { v, _, t ->
            if (t?.isCodeForPrivateValid() == true) {
                v.getView<UIKitFormItemText>(R.id.uikit_formItemText)
                    ?.onClick {
                        // Order matters here. A mercStatus of "3" shows the review-in-progress
                        // dialog even when the item also needs supplementing.
                        if (t.mercStatus == "3") {
                            popConfirmDialog(dialogMessage = "该商户信息变更正在审核中，请完成变更后重试。")
                        } else if (t.isNeedSupplement()) {
                            popConfirmDialog(dialogMessage = "该商户资料未完善，请补齐后重试。")
                        } else {
                            // The MrchInfo sent to the settlement graph carries only mercNo and
                            // mercCode. Every other field keeps its default.
                            findNavController().navigate(
                                R.id.mrch_settle_graph,
                                MrchSettleModifyFragmentArgs(
                                    MrchInfo().apply {
                                        mercNo = t.mercNo
                                        mercCode = t.mercCode
                                    }
                                ).toBundle()
                            )
                        }
                    }
            }
        }
        adapter.setOnBindItemListener { holder, item ->
            if (item == null) return@setOnBindItemListener

            holder.getView<TextView>(R.id.merc_name)?.text = item.mercName // 商户名称
            holder.getView<TextView>(R.id.billing_reason)?.text = item.reason // 挂账原因

            val billingGroup: Group? = holder.getView<Group>(R.id.billing_group)
            val info: UIKitFormItemText? = holder.getView<UIKitFormItemText>(R.id.uikit_formItemText)

            // Branches are tried top-down. An item that passes both checks therefore gets the
            // private-branch text "前往修改结算卡".
            when {
                item.isCodeForPrivateValid() -> {
                    billingGroup?.visibility = View.VISIBLE
                    info?.text = "前往修改结算卡"
                }
                item.isCodeForPublicValid() -> {
                    billingGroup?.visibility = View.VISIBLE
                    info?.text = "请联系客户经理协助修改结算信息"
                    // Only the public branch clears the right icon. The private branch leaves the
                    // icon as it is.
                    info?.setRightIcon(null)
                }
                // This branch is reached only when both checks fail, because either check passing
                // was caught above. For example, private false and public false hides the whole
                // billing group.
                !item.isCodeForPrivateValid() || !item.isCodeForPublicValid() -> {
                    billingGroup?.visibility = View.GONE
                }
            }
        }

        val headerView = TextView(requireContext())
        headerView.text = "您账户以下商户已挂账，请知悉："
        // getDpInt(15) converts 15 dp to pixels, so the same padding is used on all four sides.
        val paddingPx = getDpInt(15)
        headerView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
        headerView.setTextColor(getCompatColor(R.color.txt_color_normal))
        adapter.headerView = headerView

        val footerView = TextView(requireContext())
        footerView.text = "商户挂账后，将收不到交易结算款，请根据挂账原因尽快处理，确保结算款可以及时到账。\n如已处理请忽略，一切以实际结算到账情况为准。"
        // The bottom padding is 30 dp instead of 15, which adds space below the last line of the
        // notice.
        footerView.setPadding(getDpInt(15), getDpInt(15), getDpInt(15), getDpInt(30))
        footerView.setTextColor(getCompatColor(R.color.txt_color_gray_normal))
        footerView.textSize = 12f
        adapter.footerView = footerView

        requireView().findViewById<RecyclerView>(R.id.billing_recyclerView)
            .adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.billing_recyclerView)
            .layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was opened without arguments.
        val batchNo: String = MsgDetailNativePageForBillingNoticeArgs.fromBundle(requireArguments()).batchNo
        toolbar?.init {  }

        viewModel.getBillingNoticeList(batchNo).onceFirstObserve(viewLifecycleOwner) {
            val title = it?.title
            // A null result or a null, empty or blank title falls back to the default title
            // "挂账通知".
            toolbar?.setTitle(if (title.isNullOrBlank()) "挂账通知" else title)
            // When the result or its detailList is null, the empty-list layout is never called, so
            // neither the no-data handling nor the list setup runs.
            it?.detailList?.let { list ->
                requireView().findViewById<CommonEmptyListLayout>(R.id.commonEmptyListLayout)
                    .commonNoDataHandleListener(list.isNullOrEmpty(),
                        requireView().findViewById<RecyclerView>(R.id.billing_recyclerView),
                        { initRecyclerView(list) })
            }
        }
    }

}
