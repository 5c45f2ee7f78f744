/*
 * Shows a merchant's current settlement type, lists the types it can switch to, and submits a
 * change request. In onCreate a merchant may be preset from a JSON "args" string, and the merchant
 * list starts loading. onViewCreated then picks a merchant: the list entry matching the preset, or
 * else the first entry. mrchSwitchRefresh asks the view model for type and review data, and the
 * typeAndExameResult observer rebuilds the option rows and the review row. The current type
 * (mSettleType) and the chosen type (mSelectedSettleType) decide whether the change button is
 * enabled; each row's view id is its index in mSettleInfos. The button's click listener is set
 * again on each review result, depending on whether a review is in progress.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.d0settle.ModifySettleParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameBody
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryTypeBody
import com.alberix.huilaidian.merchant.apiservice.settle.SettleInfo
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.d0face.D0FaceMainFragmentArgs
import com.alberix.huilaidian.merchant.fragments.d0face.D0FaceRetryFragmentArgs
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchDetailFragmentArgs
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchModifyFragmentArgs
import com.alberix.huilaidian.merchant.dialogs.PersonInfoAuthDialog
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.SettleSettingsViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.elvishew.xlog.XLog
import net.welvenia.android.uikit.toast
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.button.UIKitCommonButton

class SettleSettingsFragment : BaseFragment() {
    override fun layoutResId(): Int {
        return R.layout.settle_settings_fragment
    }

    /**
     * Parsed from the JSON string stored under the "args" key. A missing key or a parse exception
     * yields null, and the fragment then falls back to the first merchant in the loaded list.
     */
    private data class UniArgs(val mrchNo: String? = null, val mrchName: String? = null) {
        companion object {
            fun fromBundle(arguments: Bundle?): UniArgs? {
                return arguments?.let { it.getString("args") }?.let {
                    try {
                        Gson().fromJson(it, UniArgs::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting mMrchInfo before the view exists sends onViewCreated down its matching branch
        // instead of taking the first list entry.
        UniArgs.fromBundle(arguments)?.let { arg ->
            mMrchInfo = MrchInfo(arg.mrchNo, arg.mrchName)
        }
        // Both loads start before the view is created. mainViewModel is scoped to the
        // d0_settle_modify_graph navigation graph, so the fragments in that graph share it.
        viewModel.loadMrchList()
        mainViewModel.queryMrchList(true)
    }

    private var mSettleInfos: List<SettleInfo>? = null
    /**
     * Position last picked in the merchant sheet, used to preselect that row the next time. It
     * stays 0 when the merchant came from args.
     */
    private var mMrchIndex = 0
    internal var mMrchInfo: MrchInfo? = null

    /**
     * 当前结算方式
     */
    internal var mSettleType: String? = null
    /**
     * Empty means nothing is chosen. The change button is enabled only when this is non-empty and
     * differs from mSettleType.
     */
    internal var mSelectedSettleType = ""
    internal val viewModel: SettleSettingsViewModel by viewModels()
    private val mainViewModel: MainViewModel by navGraphViewModels(R.id.d0_settle_modify_graph)


    /**
     * Clears the selected state on every row, so after setSettleItemSelected exactly one row is
     * highlighted.
     */
    private fun setAllMethodsUnselected() {
        val lineSettles = requireView().findViewById<LinearLayout>(R.id.lineSettles)
        val settleCount = lineSettles.childCount
        for (i in 0 until settleCount) {
            val child = lineSettles.getChildAt(i)
            child.isSelected = false
        }

    }

    /**
     * Writes the current and applying types, the result text (application succeeded or failed) and
     * the reason into the view model's shared settleTaObj. Only when autoTrack is true is it sent
     * as "settlementEvent"; otherwise the object is just updated.
     */
    internal fun updateTaObj(result: Boolean, failReason: String = "", autoTrack: Boolean = false) {
        viewModel.settleTaObj.also {
            it.put("action_result", if (result) "申请成功" else "申请失败")
            it.put("current_settlement", mSettleType)
            it.put("applying_settlement", mSelectedSettleType)
            it.put("fail_reason", failReason)
        }
        if (autoTrack) {
            trackEvent("settlementEvent", viewModel.settleTaObj)
        }
    }

    private fun setSettleItemSelected(view: View) {
        setAllMethodsUnselected()
        view.isSelected = true
        // The view id is the row index set in addSettleItem, so it maps back to the SettleInfo.
        // Example: rows of types "1","2","3" with current "1": tapping id 2 selects "3" and
        // enables the button, and tapping id 0 selects "1", which equals the current type, so the
        // button stays disabled.
        mSelectedSettleType = mSettleInfos?.getOrNull(view.id)?.settleType ?: ""
        val btnSettleChange = requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange)
        btnSettleChange.isEnabled =
            mSelectedSettleType.isNotEmpty() && mSelectedSettleType != mSettleType
    }

    private fun addSettleItem(index: Int, settleInfo: SettleInfo) {
        val lineSettles = requireView().findViewById<LinearLayout>(R.id.lineSettles)
        val itemView = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_settle_info_item, lineSettles, false)
        val lp = itemView.layoutParams
        // Every row except the first gets a 15dp top margin. At density 2.0 this is 30px, and
        // toInt truncates any fraction.
        if (index != 0 && lp is LinearLayout.LayoutParams) {
            lp.topMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics)
                    .toInt()
        }
        lineSettles.addView(itemView, lp)

        // The index doubles as the view id, which is how setSettleItemSelected finds the matching
        // SettleInfo.
        itemView.id = index
        itemView.onClick {
            setSettleItemSelected(it)
        }
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
        tvName.setText(settleInfo.settleName)
        tvDesc.setText(settleInfo.settleDesc)

        // The row for the current type is preselected. This leaves the button disabled, because
        // the selected type equals mSettleType.
        if (settleInfo.settleType == mSettleType) {
            setSettleItemSelected(itemView)
        }
    }

    private fun updateSettleInfos(infos: QueryTypeBody) {
        // mSettleType must be set before rows are added, or the preselection check in
        // addSettleItem would compare against the previous merchant's type.
        mSettleType = infos.settleType
        val settleName = infos.settleName
        requireView().findViewById<TextView>(R.id.tvCurSettleName)?.text = settleName ?: ""
        // Old rows are removed first, so a refresh or merchant switch does not append duplicates.
        requireView().findViewById<LinearLayout>(R.id.lineSettles)?.removeAllViews()
        mSettleInfos = infos.settleInfos
        // A null or empty list shows the empty layout and hides the button and spacer. lineSettles
        // keeps whatever visibility mrchSwitchRefresh last gave it.
        if (mSettleInfos.isNullOrEmpty()) {
            requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange)?.visibility =
                View.GONE
            requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).visibility =
                View.VISIBLE
            requireView().findViewById<Space>(R.id.space).visibility =
                View.GONE
            return
        }
        requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).visibility =
            View.GONE
        requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange)?.visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lineSettles)?.visibility =
            View.VISIBLE
        requireView().findViewById<Space>(R.id.space).visibility =
            View.VISIBLE
        mSettleInfos?.forEachIndexed { index, it ->
            addSettleItem(index, it)
        }
    }


    /**
     * true hides the content and clears the toolbar action. false shows the content and installs a
     * "切换商户" (switch merchant) action.
     */
    private fun updateMrchEmpty(show: Boolean) {
        if (show) {
            requireView().findViewById<CommonEmptyListLayout>(R.id.mrchEmpty)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lineContent)?.visibility = View.GONE
            toolbar?.setRightActionText("")
        } else {
            requireView().findViewById<CommonEmptyListLayout>(R.id.mrchEmpty)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.lineContent)?.visibility = View.VISIBLE
            toolbar?.setRightActionText("切换商户") {
                // If the list is already loaded, the sheet opens at once. Otherwise a load starts
                // unless one is running, a loading indicator shows, and the sheet opens on the
                // list's first emission.
                viewModel.mrchList.value?.let {
                    showMrchSelectableDialog(it) {
                        mrchSwitchRefresh()
                    }
                } ?: run {
                    if (!viewModel.isMrchListLoading()) {
                        viewModel.loadMrchList()
                    }
                    showLoading(true)
                    viewModel.mrchList.onceFirstObserve(viewLifecycleOwner) {
                        dismissLoading()
                        showMrchSelectableDialog(it) {
                            mrchSwitchRefresh()
                        }
                    }
                }
            }
        }
    }

    /**
     * Success needs both flags at their success value, while isFail and isDoing accept either
     * flag. A null body is false in all three checks.
     */
    private fun isSuccess(body: QueryExameBody?): Boolean {
        return body?.run {
            mercFlag == MercFlag.SUCCESS.value && tranFlag == TranFlag.SUCCESS.value
        } ?: false
    }

    internal fun isFail(body: QueryExameBody?): Boolean {
        return body?.run {
            mercFlag == MercFlag.FAIL.value || tranFlag == TranFlag.FAIL.value
        } ?: false
    }

    internal fun isDoing(body: QueryExameBody?): Boolean {
        return body?.run {
            mercFlag == MercFlag.DOING.value || tranFlag == TranFlag.DOING.value
        } ?: false
    }

    /**
     * Installs a click handler used while a review is in progress. A tap only toasts "change under
     * review, do not apply again" and records that as a failed attempt.
     */
    private fun btnSettleChangeDoingListener() {
        requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange)?.let { btn ->
            btn.onClick {
                toast("结算方式变更审核中，请勿重复申请")
                updateTaObj(false, "结算方式变更审核中，请勿重复申请", autoTrack = true)
            }
        }
    }

    /**
     * The default handler checks that a current type exists, then applies the supplement gate, and
     * finally submits the change.
     */
    private fun btnSettleChangeDefListener() {
        requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange)?.let { btn ->
            btn.onClick {
                if (mSettleType.isNullOrEmpty()) {
                    updateTaObj(false, "当前结算方式为空", autoTrack = true)
                    return@onClick
                }
                // When needSupplement is "1", switching to "3" or "2" is blocked. The message
                // names real-time settlement for "3" and next-day settlement for "2", and offers
                // to go and complete the merchant information.
                if (mMrchInfo?.needSupplement == "1" && (mSelectedSettleType == "3" || mSelectedSettleType == "2")) {
                    val tipMsg = when (mSelectedSettleType) {
                        "3" -> "商户信息未完善，无法申请实时结算，请前往完善。"
                        else -> "商户信息未完善，无法申请次日结算，请前往完善。"
                    }
                    updateTaObj(false, tipMsg, autoTrack = true)
                    popConfirmAndCancelDialog(
                        dialogMessage = tipMsg,
                        confirmText = "前往完善",
                        onConfirmListener = {
                            if (mMrchInfo?.mrchStatus == "4" || mMrchInfo?.mrchStatus == "5") {
                                val mrchNo = mMrchInfo?.mercNo ?: ""
                                findNavController().navigate(
                                    R.id.action_to_mrchModifyFragment,
                                    MrchModifyFragmentArgs(
                                        "完善商户信息",
                                        mrchNo,
                                        true
                                    ).toBundle()
                                )
                                return@popConfirmAndCancelDialog
                            }
                            findNavController().navigate(
                                R.id.action_settleSettingsFragment_to_mrch_detail_graph,
                                MrchDetailFragmentArgs(mMrchInfo!!).toBundle()
                            )
                        }
                    )
                    return@onClick
                }
                // Records a pending failed result with no reason and without sending it. The
                // outcome of the request arrives through modifySettleResult.
                updateTaObj(false)
                val body = ModifySettleParams()
                body.mercNo = mMrchInfo?.mercNo ?: ""
                body.settleType = mSelectedSettleType
                body.curSettleType = mSettleType ?: ""
                viewModel.modifySettle(body)
            }
        }
    }

    private fun updateExameInfo(exameResp: QueryExameResp?) {
        val exameData = exameResp?.respBody
        val success = isSuccess(exameData)
        // The order is success, then fail, then doing, so each response maps to one status. If
        // none of them matches, status is "" and the review row is hidden.
        val fail = !success && isFail(exameData)
        val doing = !success && !fail && isDoing(exameData)
        val status = if (success) {
            "审核通过"
        } else if (fail) {
            "审核失败"
        } else if (doing) {
            "审核中"
        } else ""
        // The listener is chosen anew on every response, so it switches back to the default once
        // the review is no longer in progress.
        if (doing) {
            btnSettleChangeDoingListener()
        } else {
            btnSettleChangeDefListener()
        }
        val settle = exameData?.settleType ?: ""
        // The row is hidden when no type is under review, when the reviewed type already is the
        // current one and passed, or when the status is unknown. Example: reviewed "3" with
        // current "3" and success hides it; reviewed "3" with current "1" and success shows
        // "name-审核通过".
        if (settle.isEmpty() || (settle == mSettleType && success) || status.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.lineDoing).visibility = View.GONE
            requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.lineDoing).visibility = View.VISIBLE
        // The button is disabled while a review row is shown. Tapping a row later runs
        // setSettleItemSelected, which sets the enabled state again.
        requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange).isEnabled = false
        // Falls back to the raw type code when no name is returned.
        val settleName = exameData?.settleName ?: settle

        var statusDesc = "$settleName-$status"
        // Only type "3" can show the face button. A failed review with isRequestFace offers
        // verification, and a failed or in-progress review with one of the three face statuses
        // offers a details query.
        if ("3" == settle && exameData != null) {
            val isRequestFace = exameResp?.isRequestFace()
            val faceStatus = exameData.faceStatus
            if (isRequestFace == true && fail) {
                showD0ApplyBtn()
            } else if ((isFail(exameData) || isDoing(exameData)) && (faceStatus == FaceStatus.FAIL.value || faceStatus == FaceStatus.DOING.value || faceStatus == FaceStatus.SUCCESS.value)) {
                showD0QueryBtn(exameData)
            } else {
                requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.visibility = View.GONE
        }
        // For a failed review, the response message is appended in parentheses after the name and
        // status.
        if (fail) {
            statusDesc += "(${exameData?.respMsg})"
        }
        requireView().findViewById<TextView>(R.id.tvStatus).text = statusDesc

    }

    /**
     * Reuses btnD0Query, labelled "进行人脸认证" (do face verification), to open the face graph with
     * default arguments.
     */
    private fun showD0ApplyBtn() {
        requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.visibility = View.VISIBLE
        requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.text = "进行人脸认证"
        requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)
            ?.onClick {
                toD0FaceGraph()
            }
    }

    internal fun toD0FaceGraph() {
        val mrchNo = mMrchInfo?.mercNo ?: ""
        findNavController().navigate(R.id.action_toD0FaceGraph,
            D0FaceMainFragmentArgs(mrchNo).toBundle())
    }

    /**
     * Labelled "查询认证详情" (check verification details). The click handler keeps the exameData from
     * the time it was bound.
     */
    private fun showD0QueryBtn(exameData: QueryExameBody) {
        requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.visibility = View.VISIBLE
        requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)?.text = "查询认证详情"
        requireView().findViewById<UIKitCommonButton>(R.id.btnD0Query)
            ?.onClick {
                val mrchNo = mMrchInfo?.mercNo
                if (mrchNo.isNullOrEmpty()) {
                    XLog.w("商户号不能为空")
                    return@onClick
                }
                //判断人脸验证结果
                if (isFail(exameData)) {
                    // Earlier observers are removed so repeated taps do not stack navigations.
                    // awaitingName is false while observe replays the LiveData's current value
                    // synchronously, so that stale name is ignored. Only the value posted after
                    // queryMrchInfo navigates, and the observer then removes itself.
                    viewModel.settleNameLive.removeObservers(viewLifecycleOwner)
                    var awaitingName = false
                    viewModel.settleNameLive.observe(viewLifecycleOwner) {
                        if (!awaitingName) return@observe
                        viewModel.settleNameLive.removeObservers(viewLifecycleOwner)
                        findNavController().navigate(
                            R.id.action_to_d0AppealGraph,
                            D0FaceRetryFragmentArgs(
                                exameData.respMsg ?: "",
                                mrchNo,
                                it
                            ).toBundle()
                        )
                    }
                    awaitingName = true
                    viewModel.queryMrchInfo(mrchNo)
                } else if (isDoing(exameData)) {
                    // An in-progress review first asks for consent. Confirming stores a per-user
                    // flag keyed with usrNo, tracks "agreePortraitPower", and opens the face graph
                    // with skipToLoading true.
                    val personAuthDialog = PersonInfoAuthDialog()
                    personAuthDialog.setOnConfirmListener {
                        mmkv()?.putBoolean(
                            "KEY_PERSON_INFO_AUTH${getAppUserInfo()?.usrNo}", true
                        )
                        trackEvent("agreePortraitPower")
                        pageToFaceGraph(mrchNo, true)
                    }
                    personAuthDialog.show(childFragmentManager, "auth")
                }
            }
    }

    internal fun pageToFaceGraph(mrchNo: String, skipToLoading: Boolean) {
        findNavController().navigate(
            R.id.action_toD0FaceGraph,
            D0FaceMainFragmentArgs(mrchNo, skipToLoading).toBundle()
        )
    }

    internal fun mrchSwitchRefresh() {
        // When no merchant is set (for example, the loaded list was empty), the call does nothing
        // and the previous screen state stays.
        mMrchInfo ?: return
        updateMrchEmpty(false)
        requireView().findViewById<TextView>(R.id.tvMrchName)?.text = mMrchInfo?.mercName ?: ""
        val mrchNo = mMrchInfo?.mercNo ?: ""
        // Clears the previous merchant's texts and hides the options until typeAndExameResult
        // delivers the new data.
        requireView().findViewById<TextView>(R.id.tvCurSettleName)?.text = ""
        requireView().findViewById<TextView>(R.id.tvStatus)?.text = ""
        requireView().findViewById<LinearLayout>(R.id.lineSettles)?.visibility = View.GONE
        viewModel.queryTypeAndExame(mrchNo)
    }

    /**
     * The sheet preselects mMrchIndex. A tap dismisses it, stores the position and the merchant,
     * and then runs the callback, which sees the new mMrchInfo.
     */
    internal fun showMrchSelectableDialog(mrchList: List<MrchInfo>, itemClickListener: () -> Unit = {}) {
        val dialogOrder =
            ArrayListSheetDialogFragment<MrchInfo>().also {
                it.setData(mrchList)
                it.setItemSelectedPosition(mMrchIndex)
                it.addNegativeButton()
                it.setItemClickListener { dialog, position ->
                    dialog.dismiss()
                    mMrchIndex = position
                    mMrchInfo = mrchList[position]
                    itemClickListener()
                }
                it.setItemDisplayConverter {
                    // Rows show the merchant name, or an empty string when the name is null.
                    it.mercName ?: ""
                }
            }
        dialogOrder.show(this)
    }


    /**
     * Opened from the mini-program, back closes the whole host activity; on the app's own routes it
     * returns to the page it came from.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? {
        return {
            if (isOpenedFromUni()) requireActivity().finish() else findNavController().popBackStack()
        }
    }

    /**
     * Errors with a code are shown in a confirm dialog with the server message.
     */
    override fun onCodeError(code: String, message: String) {
        popConfirmDialog(
            dialogMessage = message,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent("settlementPageView") {
            put("source_page", getLastPage())
        }
        toolbar?.init {
            title = "结算方式设置"
        }
        viewModel.notifySettleSettingsEmpty.observe(viewLifecycleOwner) {
            updateMrchEmpty(true)
        }
        viewModel.typeAndExameResult.observe(viewLifecycleOwner) {
            // A null type body is replaced with QueryTypeBody() so the view is still rebuilt. The
            // review info is always applied after the rows, so that its button disabling comes
            // last.
            updateSettleInfos(it.first ?: QueryTypeBody())
            updateExameInfo(it.second)
        }
        viewModel.d0RequestFace.observe(viewLifecycleOwner) {
            if (it) {
                popConfirmAndCancelDialog(
                    dialogMessage = "商户当前交易不满足实时结算开通要求，是否通过人脸认证开通",
                    onConfirmListener = {
                        toD0FaceGraph()
                    },
                )
            }
        }
        //默认不能提交
        btnSettleChangeDefListener()
        requireView().findViewById<UIKitCommonButton>(R.id.btnSettleChange)?.isEnabled = false
        // For a preset merchant, the first list emission supplies the full list entry with the
        // same mercNo, replacing the preset before the refresh. If no entry matches, no refresh
        // happens.
        if (mMrchInfo != null) {
            if (!viewModel.isMrchListLoading()) {
                viewModel.loadMrchList()
            }
            showLoading(true)
            viewModel.mrchList.onceFirstObserve(viewLifecycleOwner) { list ->
                dismissLoading()
                list?.forEach {
                    if (it.mercNo == mMrchInfo?.mercNo) {
                        mMrchInfo = it
                        mrchSwitchRefresh()
                    }
                }
            }
        } else {
            // Each emission selects the first merchant. An empty list gives null, and
            // mrchSwitchRefresh then returns at once.
            viewModel.mrchList.observe(viewLifecycleOwner) {
                mMrchInfo = it.getOrNull(0)
                mrchSwitchRefresh()
            }
        }

        // On success, a dialog confirms the application. When opened from the mini-program,
        // confirming reports success to it and finishes the activity; otherwise it pops back. On
        // failure, the message is toasted.
        viewModel.modifySettleResult.observe(viewLifecycleOwner) {
            val (isSuccess, msg) = it
            if (isSuccess) {
                val dialog = SettleModifyApplyDialogFragment()
                dialog.setPositiveButton("确定") { d, i ->
                    d.dismiss()
                    if (isOpenedFromUni()) {
                        //回调成功
                        runOnApp().uniAppSdk?.uniBackSuccess()
                        dialog.requireActivity().finish()
                    } else findNavController().popBackStack()
                }
                dialog.show(this)
            } else {
                toast(msg)
            }
        }
    }
}
