/*
 * Shows the details of one trade record, looked up by the pay number in the navigation arguments.
 * onCreate asks the fragment-scoped view model for the detail, and onViewCreated observes the
 * result and fills every row, with helper methods for the customer row, the time labels, the fee
 * sign and the status refresh icon. A view model scoped to the navigation graph carries a
 * customerRefresh signal that triggers a new query. Payment records get a refund action, device
 * and pay-type rows and links to their refunds. Other records link to their original record, and
 * each link reopens this fragment with showRelate false.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.DevTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.PayTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TypeValue
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.cuser.UpdateCUserFragmentArgs
import com.alberix.huilaidian.merchant.fragments.refund.TransRefundFragmentArgs
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.logE
import com.alberix.huilaidian.merchant.utils.logW
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.TransFlowDetailViewModel
import net.welvenia.android.uikit.form.UIKitFormGroup
import net.welvenia.android.uikit.form.UIKitFormHeaderActionText
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.toast
import androidx.core.content.ContextCompat

class TransFlowDetailFragment : BaseFragment() {
    /** 流水号  */
    private var mPayNo: String? = null

    /**
     * Holds the most recent detail delivered by the tradeDetail observer; it is replaced on every
     * re-query.
     */
    private var mTradeDetail: TradeDetail? = null

    /** 是否显示关联消息  */
    private var mShowRelate = true

    /**
     * Fragment-scoped view model that runs the detail query and the single-trade status query, and
     * publishes both results.
     */
    private val viewModel by fragmentViewModels<TransFlowDetailViewModel>()

    /**
     * Scoped to trans_flow_graph, so any destination in that graph that asks for this view model
     * gets the same instance. Only its customerRefresh signal is used here.
     */
    private val customerRefreshViewModel by navGraphViewModels<TransFlowDetailViewModel>(R.id.trans_flow_graph)

    /** 支持退款的支付方式  */
    private val refundablePayTypes = listOf(
        PayTypeAnnotation.TYPE_WX,
        PayTypeAnnotation.TYPE_ALI,
        PayTypeAnnotation.TYPE_YL
    )

    /**
     * Maps paySource to the code passed to AuthorizeManager: "10" becomes "2", and every other
     * value, including null, becomes "1".
     */
    private val TradeDetail.paySourceType: String
        get() = when (paySource) {
            "10" -> "2"
            else -> "1"
        }

    /**
     * Only the exact string "1" counts. Null or any other flag hides the customer row in
     * updateCUserInfo.
     */
    private fun TradeDetail.hasOpenId(): Boolean = customerIdFlag == "1"

    /** 是否支持退款  */
    private fun TradeDetail.supportRefund(): Boolean {
        // This permission check is only one of the four conditions that must all hold before the
        // refund action is added to the toolbar.
        return AuthorizeManager.canRefund(paySourceType)
    }

    /** 是否支持查询单笔交易  */
    private fun TradeDetail.supportStatusSync(): Boolean {
        // Decides whether updateStatusLoadingButton runs at all for a payment record.
        return AuthorizeManager.canQueryTradeStatus(paySourceType)
    }

    /** 刷新交易状态时的加载动画  */
    private var mLoadingAnimator: ObjectAnimator? = null

    @SuppressLint("LogNotTimber")
    override fun onArgumentError(message: String) {
        super.onArgumentError(message)
        // If an argument error arrives while the refresh spinner is turning, posting false stops
        // the spinner through the tradeStatusResult observer without showing the success toast.
        if (mLoadingAnimator?.isRunning == true) {
            viewModel.tradeStatusResult.value = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was opened without a bundle.
        val args = TransFlowDetailFragmentArgs.fromBundle(requireArguments())
        mPayNo = args.payNo
        mShowRelate = args.showRelate
        // Querying in onCreate runs once per fragment instance rather than on every view
        // recreation. LiveData keeps the last value, so a recreated view still receives it in
        // onViewCreated.
        viewModel.queryDetail(mPayNo)
    }

    @SuppressLint("SetTextI18n", "LogNotTimber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Analytics event recording which trade record was opened and by which type of user.
        trackEvent("tradeRecordInfoView") {
            put("trade_record_id", mPayNo)
            put("user_type", getAppUserInfoOrEmpty().userTypeName())
        }

        //初始化头部
        toolbar?.init {
            title = "交易详情"
        }

        // Each emission of the shared signal queries the detail again, which rebuilds every row.
        // If the LiveData already holds a value, it is delivered as soon as observation starts,
        // which also triggers a query.
        customerRefreshViewModel.customerRefresh.observe(viewLifecycleOwner) {
            viewModel.queryDetail(mPayNo)
        }

        // Ends the spinner on any result, but only a true result shows the success toast.
        viewModel.tradeStatusResult.observe(viewLifecycleOwner) {
            mLoadingAnimator?.takeIf { animator -> animator.isRunning }?.also { animator ->
                animator.end()
            }
            if (it) {
                toast("交易状态更新成功")
            }
        }

        // Runs on the first load and after every re-query, so each block below has to set its rows
        // again rather than assume a fresh layout.
        viewModel.tradeDetail.observe(viewLifecycleOwner) {

            mTradeDetail = it

            // The content container becomes visible only after a detail arrives.
            requireView().findViewById<LinearLayout>(R.id.lineContent)?.also { content ->
                content.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.tvTransAmt)?.also { value ->
                value.text = yuan2formatYuan(it.transAmt)
            }

            requireView().findViewById<UIKitFormItemText>(R.id.itemPayNo)?.also { value ->
                value.text = it.payNo
            }

            requireView().findViewById<TextView>(R.id.tvPayNo)?.also { value ->
                value.text = it.payNo
            }

            requireView().findViewById<TextView>(R.id.tvMrchOrderNo)?.also { value ->
                value.text = it.orderNo
            }

            requireView().findViewById<UIKitFormItemText>(R.id.itemMrchName)?.also { value ->
                value.text = it.mercName
            }

            // The copy handlers below capture this update's detail, so each re-query replaces them
            // with handlers for the new numbers.
            val clipboard =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

            requireView().findViewById<TextView>(R.id.buttonCopyPayNo)?.also { value ->
                value.onClick { _ ->
                    val clip: ClipData = ClipData.newPlainText("label", it.payNo)
                    clipboard?.setPrimaryClip(clip)
                    toast("复制成功")
                }
            }

            requireView().findViewById<TextView>(R.id.buttonCopyMrchOrderNo)?.also { value ->
                value.onClick { _ ->
                    val clip: ClipData = ClipData.newPlainText("label", it.orderNo)
                    clipboard?.setPrimaryClip(clip)
                    toast("复制成功")
                }
            }

            // Returns null for a transaction type code it does not know, which leaves the type row
            // empty and sends the helper methods to their default branches.
            val transType = TransTypeAnnotation.createByValue(it.transType)

            requireView().findViewById<UIKitFormItemText>(R.id.itemTransType)?.also { value ->
                value.text = transType?.desc
            }

            updateCUserInfo(it)

            val transStatus = TransStatusAnnotation.create(it.transStatus)

            requireView().findViewById<UIKitFormItemText>(R.id.itemTransStatus).text = transStatus?.desc

            //标注
            if (!it.remark.isNullOrEmpty()) {

                // The non-null assertion below is backed by the isNullOrEmpty check that guards
                // this block.
                requireView().findViewById<UIKitFormItemText>(R.id.itemRemark)?.also { value ->
                    value.visibility = View.VISIBLE
                }

                requireView().findViewById<UIKitFormItemText>(R.id.itemRemark)?.also { value ->
                    value.setChildLabels(listOf(it.remark!!))
                }
            }

            // Setting the pre-authorisation row both ways keeps a stale code from a previous
            // detail from staying visible after a re-query.
            if (!it.authCode.isNullOrEmpty()) {

                requireView().findViewById<UIKitFormItemText>(R.id.itemPreAuthNo)?.also { value ->
                    value.visibility = View.VISIBLE
                }
                requireView().findViewById<UIKitFormItemText>(R.id.itemPreAuthNo)?.also { value ->
                    value.text = it.authCode
                }
            } else {
                requireView().findViewById<UIKitFormItemText>(R.id.itemPreAuthNo)?.also { value ->
                    value.visibility = View.GONE
                }
            }

            //交易时间
            updateTransDescAndTransTime(transType, it)

            //手续费
            updateItemTransFee(transType, it)

            // Payment records show their refund options and device data; every other record type
            // takes the else branch and can only link to its original.
            when {
                it.isPay() -> {

                    //交易状态
                    if (it.supportStatusSync()) {
                        updateStatusLoadingButton(transStatus, it)
                    }

                    //退款按钮，只有交易成功才会显示
                    val payType = PayTypeAnnotation.create(it.payType)
                    // All four conditions must hold: permission for the derived paySourceType, a
                    // user allowed to refund, one of the three listed pay types, and a successful
                    // status. For example, a successful payment viewed by a user without refund
                    // rights gets no button.
                    if (
                        it.supportRefund() &&
                        getAppUserInfoOrEmpty().isRefundable() &&
                        payType in refundablePayTypes &&
                        transStatus == TransStatusAnnotation.STATUS_SUCCESS
                    ) {
                        // The refund screen is opened with the merchant order number, not the pay
                        // number.
                        toolbar?.setRightActionText("退款") { _ ->
                            val orderNo = it.orderNo
                            findNavController().navigate(
                                R.id.action_transRefundGraph,
                                TransRefundFragmentArgs(orderNo).toBundle()
                            )
                        }
                    }

                    //设备信息，只有有效才显示
                    requireView().findViewById<UIKitFormItemText>(R.id.itemDevType)?.also { value ->
                        value.visibility = View.VISIBLE
                    }

                    val devType = DevTypeAnnotation.create(it.devType)

                    // For a device description "X" and serial "123" this gives "X(123)". With only
                    // one of them present it gives that one, and with neither it gives an empty
                    // string, which hides the row.
                    val typeInfo = when {
                        !devType?.desc.isNullOrEmpty() && !it.devSn.isNullOrEmpty() -> "${devType?.desc}(${it.devSn})"
                        !devType?.desc.isNullOrEmpty() -> devType?.desc
                        !it.devSn.isNullOrEmpty() -> it.devSn
                        else -> ""
                    }

                    if (typeInfo.isNullOrEmpty()) {
                        requireView().findViewById<UIKitFormItemText>(R.id.itemDevType)
                            ?.also { value ->
                                value.visibility = View.GONE
                            }
                    } else {
                        requireView().findViewById<UIKitFormItemText>(R.id.itemDevType)
                            ?.also { value ->
                                value.visibility = View.VISIBLE
                            }
                        requireView().findViewById<UIKitFormItemText>(R.id.itemDevType)
                            ?.also { value ->
                                value.text = typeInfo
                            }
                    }

                    //支持设备昵称
                    if (!it.devNickName.isNullOrEmpty()) {
                        requireView().findViewById<UIKitFormItemText>(R.id.itemDevAlias)
                            ?.also { value ->
                                value.text = it.devNickName
                            }
                        requireView().findViewById<UIKitFormItemText>(R.id.itemDevAlias)
                            ?.also { value ->
                                value.visibility = View.VISIBLE
                            }
                    } else {
                        requireView().findViewById<UIKitFormItemText>(R.id.itemDevAlias)
                            ?.also { value ->
                                value.visibility = View.GONE
                            }
                    }

                    //交易方式
                    requireView().findViewById<UIKitFormItemText>(R.id.itemPayType)?.also { value ->
                        value.visibility = View.VISIBLE
                    }

                    // Falls back to the raw pay type code when PayTypeAnnotation does not
                    // recognise it.
                    requireView().findViewById<UIKitFormItemText>(R.id.itemPayType)?.also { value ->
                        value.text = payType?.desc ?: it.payType
                    }

                    //退款信息，接口可能返回多个相关信息，这里做好组织
                    if (
                        !it.refundInfoList.isNullOrEmpty() && mShowRelate
                    ) {
                        // The list is shown only when refund records exist and mShowRelate is
                        // true. Detail pages opened from this list pass false, so they do not list
                        // related records themselves.
                        requireView().findViewById<UIKitFormGroup>(R.id.groupRefundList)
                            ?.also { value ->
                                value.visibility = View.VISIBLE
                            }

                        // Child 0 is kept and every row added by an earlier update is removed, so
                        // a re-query does not duplicate rows. For example, with two old rows
                        // childCount is 3, and removeViews(1, 2) leaves only the first child. A
                        // missing group counts as 1, so nothing is removed.
                        val size = requireView().findViewById<ViewGroup>(R.id.groupRefundList)?.childCount ?: 1

                        if (size > 1) {
                            requireView().findViewById<UIKitFormGroup>(R.id.groupRefundList)
                                ?.also { value ->
                                    value.removeViews(1, size - 1)
                                }
                        }

                        // Adds one row per refund record, labelled with the refund type and
                        // showing the formatted refund amount.
                        it.refundInfoList?.forEach { refundInfo ->
                            UIKitFormItemText(requireContext(), null, 0, R.style.formActionTransDetailStyle)
                                .apply {
                                    val refundType = TransTypeAnnotation.createByValue(refundInfo.refundType)
                                    setLabel(refundType?.desc)
                                    text = yuan2formatYuan(refundInfo.refundAmt)
                                    requireView().findViewById<UIKitFormGroup>(R.id.groupRefundList)
                                        ?.also { view ->
                                        view.addView(this)
                                    }

                                    // Opens this same fragment for the refund's own number, with
                                    // related links turned off. A null refundNo is passed on as an
                                    // empty string.
                                    onClick {
                                        val args = TransFlowDetailFragmentArgs(
                                            refundInfo.refundNo ?: "",
                                            false
                                        )
                                        findNavController().navigate(
                                            R.id.action_transFlowDetailFragment_self,
                                            args.toBundle()
                                        )
                                    }
                                }
                        }
                    }
                }

                else -> {

                    // Records that are not payments show a single link to their original record,
                    // and only when an original number exists and related links are allowed.
                    val originalNo = it.originalNo
                    if (!originalNo.isNullOrEmpty() && mShowRelate) {
                        requireView().findViewById<UIKitFormGroup>(R.id.groupRefundList)
                            ?.also { value ->
                                value.visibility = View.VISIBLE
                            }

                        // The refund-record header is hidden here because the group holds only the
                        // link to the original record.
                        requireView().findViewById<UIKitFormHeaderActionText>(R.id.refund_record).visibility = View.GONE

                        // Removes the rows from earlier updates in the same way as the payment
                        // branch.
                        val size = requireView().findViewById<ViewGroup>(R.id.groupRefundList)?.childCount ?: 1

                        if (size > 1) {
                            requireView().findViewById<UIKitFormGroup>(R.id.groupRefundList)
                                ?.also { value ->
                                    value.removeViews(1, size - 1)
                                }
                        }

                        // Builds the single row that links to the original record.
                        UIKitFormItemText(requireContext(), null, 0, R.style.formActionTransDetailStyle)
                            .apply {
                                setLabel("查看原流水")
                                requireView().findViewById<UIKitFormGroup>(R.id.groupRefundList)
                                    ?.also { view ->
                                    view.addView(this)
                                }
                                onClick {
                                    // Passing false means the original record's page will not list
                                    // its own related records.
                                    val args = TransFlowDetailFragmentArgs(
                                        originalNo,
                                        false
                                    )
                                    findNavController().navigate(
                                        R.id.action_transFlowDetailFragment_self,
                                        args.toBundle()
                                    )
                                }
                            }
                    }
                }
            }
        }
    }

    override fun layoutResId(): Int {
        return R.layout.trans_flow_detail_fragment
    }

    /**
     * Both view models in this class are TransFlowDetailViewModel, so the type check matches
     * either one. The apiEvent observer has an empty body, so these events cause no UI reaction
     * here.
     */
    override fun <T : ViewModel> onViewModelCreated(vm: T) {
        if (vm is TransFlowDetailViewModel) {
            vm.attachApiEvent = false
            vm.apiEvent.observe(viewLifecycleOwner) {

            }
        }
        super.onViewModelCreated(vm)
    }

    override fun enableCacheView(): Boolean {
        return false
    }

    /**
     * The row is made visible first and then hidden again when there is no detail or no customer
     * flag. A customer name is shown in uikit_color_3; when the name is missing, a prompt is shown
     * in uikit_color_4 instead. A tap opens the customer update screen with the trade's numbers
     * attached.
     */
    @SuppressLint("SetTextI18n")
    fun updateCUserInfo(tradeDetail: TradeDetail?) {

        requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
            value.visibility = View.VISIBLE
        }

        // Besides hiding the row, this replaces its click handler with a no-op, so a handler set
        // for an earlier detail cannot navigate anymore.
        fun setNotCUserInfo() {
            requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                value.visibility = View.GONE
            }

            requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                value.onClick {
                    // do nothing
                }
            }
        }

        if (tradeDetail == null || !tradeDetail.hasOpenId()) {
            setNotCUserInfo()
        } else {
            val userName = tradeDetail.customerInfo?.customerName

            if (userName.isNullOrEmpty()) {
                requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                    value.text = "去设置"
                }

                requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                    value.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.uikit_color_4
                        )
                    )
                }
            } else {
                requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                    value.text = userName
                }

                requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                    value.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.uikit_color_3)
                    )
                }
            }

            requireView().findViewById<UIKitFormItemText>(R.id.itemCUserInfo)?.also { value ->
                value.onClick {
                    val mercNo = tradeDetail.mercNo
                    val stoeNo = tradeDetail.stoeNo
                    val payNo = tradeDetail.payNo
                    // The pay number is checked before the merchant and store numbers. Any missing
                    // value stops the tap with a toast and no navigation.
                    if (payNo.isNullOrEmpty()) {
                        toast(logW("交易详情未返回订单号"))
                        return@onClick
                    }
                    if (mercNo.isNullOrEmpty() || stoeNo.isNullOrEmpty()) {
                        toast(logE("交易详情未返回门店信息"))
                        return@onClick
                    }
                    // When the detail already has customer info, that same object is modified in
                    // place; a new CustomerInfo is created only when it is null.
                    val customerInfo = tradeDetail.customerInfo ?: CustomerInfo()
                    customerInfo.apply {
                        this.payNo = tradeDetail.payNo
                        this.mercNo = mercNo
                        this.stoeNo = stoeNo
                    }
                    val args = UpdateCUserFragmentArgs(customerInfo)
                    findNavController().navigate(
                        R.id.action_transFlowDetailFragment_to_updateCUserFragment,
                        args.toBundle()
                    )
                }
            }
        }
    }

    /** 更新手续费  */
    @SuppressLint("SetTextI18n")
    private fun updateItemTransFee(transType: TypeValue?, tradeDetail: TradeDetail) {

        // Refunds, revokes and pre-authorisation completion revokes get a minus sign. Payments,
        // other pre-authorisation types and unknown types get no sign.
        val prefix = when (transType) {
            TransTypeAnnotation.TYPE_PAY ->
                ""
            TransTypeAnnotation.TYPE_PART_REFUND, TransTypeAnnotation.TYPE_FULL_REFUND ->
                "-"
            TransTypeAnnotation.TYPE_PRE_AUTH ->
                ""
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE_REVOKE ->
                "-"
            TransTypeAnnotation.TYPE_PRE_AUTH_REVOKE ->
                ""
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE ->
                ""
            TransTypeAnnotation.TYPE_REVOKE ->
                "-"
            else ->
                ""
        }

        val transFee = yuan2formatYuan(tradeDetail.transFee)

        // A zero fee never gets a sign: a refund with no fee shows "0.00元", not "-0.00元". If the
        // formatter returns "1.20" for a refund, the row shows "-1.20元".
        val finalPrefix = when (transFee) {
            "0.00" ->
                ""
            else ->
                prefix
        }

        requireView().findViewById<UIKitFormItemText>(R.id.itemTransFee)?.also { value ->
            value.text = "$finalPrefix$transFee" + "元"
        }
    }

    /** 更新查看状态  */
    private fun updateStatusLoadingButton(transStatus: TypeValue?, tradeDetail: TradeDetail) {
        // The refresh icon appears only while the status is pending or processing; for any other
        // status it is hidden.
        when (transStatus) {
            TransStatusAnnotation.STATUS_PENDING, TransStatusAnnotation.STATUS_PROCESSING -> {
                requireView().findViewById<ImageView>(R.id.trans_status_refresh_icon).also { value ->
                    value.visibility = View.VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.trans_status_refresh_icon).onClick {
                    // When the animator is running, let returns Unit, which is not null, so the
                    // run block is skipped and the tap is ignored. The block runs only when there
                    // is no animator or it has stopped.
                    mLoadingAnimator?.takeIf { animator -> animator.isRunning }?.let {
                        // 正在刷新时忽略点击
                    } ?: kotlin.run {
                        // A new one-second linear rotation that repeats forever is created for
                        // each refresh. It is stopped when tradeStatusResult next delivers a
                        // value.
                        mLoadingAnimator = ObjectAnimator.ofFloat(
                            requireView().findViewById<ImageView>(R.id.trans_status_refresh_icon),
                            "rotation", 0F, 359F
                        ).apply {
                            repeatCount = ObjectAnimator.INFINITE
                            duration = 1000L
                            interpolator = LinearInterpolator()
                        }
                        mLoadingAnimator?.start()
                        // A null pay number is sent as an empty string.
                        viewModel.queryTransStatus(tradeDetail.payNo ?: "", tradeDetail)
                    }
                }
            }

            else -> {
                requireView().findViewById<ImageView>(R.id.trans_status_refresh_icon).also { value ->
                    value.visibility = View.GONE
                }
            }
        }
    }

    /** 更新交易时间以及标签  */
    private fun updateTransDescAndTransTime(transType: TypeValue?, tradeDetail: TradeDetail) {
        // Payment, pre-authorisation and completion types are labelled as a transaction amount and
        // time. Refund and revoke types are labelled as a refund amount and time. Any other type
        // leaves both labels unchanged.
        when (transType) {
            TransTypeAnnotation.TYPE_PAY, TransTypeAnnotation.TYPE_PRE_AUTH, TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE -> {

                requireView().findViewById<TextView>(R.id.tvTransDesc)?.run { text = "交易金额(元)" }

                requireView().findViewById<UIKitFormItemText>(R.id.itemTransTime)?.also { value ->
                    value.setLabel("交易时间")
                    value.text = tradeDetail.transTime
                }
            }

            TransTypeAnnotation.TYPE_PART_REFUND, TransTypeAnnotation.TYPE_FULL_REFUND, TransTypeAnnotation.TYPE_REVOKE,
            TransTypeAnnotation.TYPE_PRE_AUTH_REVOKE, TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE_REVOKE -> {
                requireView().findViewById<TextView>(R.id.tvTransDesc)?.run { text = "退款金额(元)" }

                requireView().findViewById<UIKitFormItemText>(R.id.itemTransTime)?.also { value ->
                    value.setLabel("退款时间")
                    value.text = tradeDetail.transTime
                }
            }
        }
    }
}
