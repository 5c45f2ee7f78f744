/*
 * A merchant uses this screen to change the card their takings settle to, by filling a form and
 * submitting a SettleCardChangeParams. Every field edit, picker result and photo upload goes
 * through updateParam into one params object held in mParamsLiveData. An observer on that object
 * enables the commit button only when all required values are present. Commit opens a check
 * dialog, and its confirm submits the params. The result observer tracks the outcome and closes
 * the screen on success. Area, bank and branch choices come back from picker pages through
 * activity-scoped view models, which onDestroy clears.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeParams
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PhotoFragment
import com.alberix.huilaidian.merchant.fragments.common.AreaInfoFragmentArgs
import com.alberix.huilaidian.merchant.fragments.common.BankListFragmentArgs
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.cardTextChangeWatcher
import com.alberix.huilaidian.merchant.utils.getCompatColor
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.glideLoad
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.AreaInfoViewModel
import com.alberix.huilaidian.merchant.viewmodels.BankListViewModel
import com.alberix.huilaidian.merchant.viewmodels.FileUploadViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.MrchSettleModifyViewModel
import net.welvenia.android.uikit.toast
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemImage
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.form.UIKitFormItemText
import org.json.JSONObject

class MrchSettleModifyFragment : BaseFragment() {

    /**
     * Fragment-scoped, so it lives only as long as this page; it loads the store details and the
     * area limit and submits the change.
     */
    private val viewModel: MrchSettleModifyViewModel by fragmentViewModels()
    //银行信息选择
    private val areaResultVM by activityViewModels<AreaInfoViewModel>()
    /**
     * Activity-scoped, so the bank list page writes bankSelected and branchSelected into the same
     * instance this page observes.
     */
    private val bankResultVM by activityViewModels<BankListViewModel>()
    /**
     * Emits (type key, file name) pairs after an upload; the type keys are the strings passed to
     * uploadImage in initImagesClickListener.
     */
    private val fileUploadViewModel by fragmentViewModels<FileUploadViewModel>()

    /**
     * Assigned in onCreate; the image click listeners call it, so it must be attached before any
     * view exists.
     */
    private lateinit var mPhoto: PhotoFragment

    /**
     * Holds one mutable params instance that updateParam edits in place and sets again, so every
     * edit re-runs the commit-button check.
     */
    private val mParamsLiveData by lazy { MutableLiveData<SettleCardChangeParams>() }

    override fun layoutResId(): Int = R.layout.mrch_settle_modify_fragment

    private var mMrchInfo: MrchInfo? = null
    /**
     * The area code from mrchAreaLimit when its flag is "0", otherwise null; it is passed on to
     * the area picker and checked against LIMIT_CODES.
     */
    private var provinceLimit: String? = null
    /**
     * True only when the arguments carried an "args" JSON string.
     */
    private var isFromUni = false

    /**
     * Opened from the mini-program, back closes the whole activity; on the app's own routes it
     * returns to the page it came from.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {
        if (isFromUni) requireActivity().finish() else findNavController().popBackStack()
    }

    /**
     * Code "1802" gets a dialog whose confirm asks the main graph to refresh its merchant list and
     * posts a failed result; any other code only shows the message.
     */
    override fun onCodeError(code: String, message: String) {
        if (code == "1802") {
            popConfirmDialog(dialogMessage = message) {
                //修改本地状态
                val mainVM by navGraphViewModels<MainViewModel>(R.id.main_graph)
                mainVM.mrchInfoListRefresh.value = true
                // The cardChangeResult observer tracks this as a failure with the message as its
                // reason, and the page stays open because the flag is false.
                viewModel.cardChangeResult.value = Pair(false, message)
            }
        } else {
            popConfirmDialog(dialogMessage = message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached at creation so the photo helper is ready before the image items become
        // clickable.
        mPhoto = PhotoFragment.attach(this)

        // If "args" is absent, JSONObject("") throws JSONException. getString also throws if
        // "mrchNo" or "mrchCode" is missing, so creation fails here.
        // Native callers (the billing-hold notice) pass MrchSettleModifyFragmentArgs instead of the "args" JSON.
        val json = requireArguments().getString("args")?.let { JSONObject(it) }
        isFromUni = json != null
        mMrchInfo = if (json == null) MrchSettleModifyFragmentArgs.fromBundle(requireArguments()).mrchInfo else MrchInfo(
            mercNo = json.getString("mrchNo"),
            mercCode = json.getString("mrchCode")
        )
        // With no merchant number this loads with an empty string rather than skipping the
        // request.
        viewModel.loadPageInfo(mMrchInfo?.mercNo ?: "")

        // Logged once per creation with the merchant number; onStart logs the same event name
        // again with the source page.
        trackEvent("modifyMerchantCardView") {
            put("merchant_id", mMrchInfo?.mercNo ?: "")
        }
    }

    override fun onDestroy() {
        // These selections live in the activity-scoped models, so they are cleared here, before
        // super, to keep the next form from starting with old choices.
        areaResultVM.areaResultInfos.value = null
        bankResultVM.bankSelected.value = null
        bankResultVM.branchSelected.value = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from a picker page logs the view again.
        trackEvent("modifyMerchantCardView") {
            put("source_page", getLastPage(this@MrchSettleModifyFragment))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "修改结算卡" }

        // Seeds the merchant number first, because the commit check requires it and no field edits
        // it.
        updateParam { mercNo = mMrchInfo?.mercNo }
        initObservers()
        initViewListeners()
    }

    private fun initObservers() {
        // When store details arrive, they fill the remark and the account name and store that name
        // as settleName. Setting a ViewStub to VISIBLE inflates it. Pattern "2" shows the
        // different-bank layout; any other value shows the same-merchant layout.
        viewModel.storeInfoDetail.observe(viewLifecycleOwner) { res ->
            requireView().findViewById<TextView?>(R.id.tvRemark)?.text =
                "正在修改“${res.storeName}”的修改结算卡信息，审核通过后，交易金额将以新结算卡结算。"
            requireView().findViewById<UIKitFormItemText?>(R.id.itemSettleAccount)
                ?.setText(res.settleAccount ?: "")
            updateParam {
                settleName = res.settleAccount
            }

            //选择打款卡一致或不一致
            if (res.settlePattern == "2") {
                requireView().findViewById<ViewStub?>(R.id.stubDiffMrchBank)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ViewStub?>(R.id.stubSameMrch)?.visibility = View.VISIBLE
            }

            // Registered after a stub is made visible; if an image item is still not found, the ?.
            // calls skip its listener.
            initImagesClickListener()
        }
        // Only the two known type keys set a field; any other key leaves the params unchanged,
        // though they are still reposted.
        fileUploadViewModel.uploadFileName.observe(viewLifecycleOwner) {
            val type = it.first
            val fileName = it.second
            updateParam {
                when (type) {
                    "settleCardNoPic" -> {
                        settleCardNoPic = fileName
                    }
                    "settleAuthorizePic" -> {
                        settleAuthorizePic = fileName
                    }
                }
            }
        }
        // Example: flag "0" with areaCode "3300" and an isEms merchant presets the postal bank.
        // Flag "1" makes provinceLimit null, which is never in LIMIT_CODES, so only the
        // isGuangZhouXingYe check can preset a bank.
        viewModel.mrchAreaLimit.observe(viewLifecycleOwner) {
            provinceLimit = if (it.flag == "0") it.areaCode else null
            if (provinceLimit in LIMIT_CODES && mMrchInfo?.isEms() == true) {
                bankResultVM.bankSelected.value =
                    BankInfo(bankName = "中国邮政储蓄银行")
            } else if (mMrchInfo?.isGuangZhouXingYe() == true) {
                // Preset banks carry no bankId, so the bankSelected observer below strips the bank
                // item's icon and click action.
                bankResultVM.bankSelected.value =
                    BankInfo(bankName = "兴业银行")
            }
        }
        // Null is posted by onDestroy and is ignored here.
        areaResultVM.areaResultInfos.observe(viewLifecycleOwner) {
            it?.apply {
                // The province and city names are joined without a separator, e.g. "A" and "B"
                // give "AB".
                val area = first.areaName + second.areaName
                //开户银行省市
                updateParam { bankProv = area }
                requireView().findViewById<UIKitFormItemText?>(R.id.itemBankArea)?.setText(area)
                requireView().findViewById<UIKitFormItemText?>(R.id.itemBankArea)
                    ?.setTextColor(getCompatColor(R.color.txt_color_normal))
            }
        }
        // Null values, such as the clear done in onDestroy, are ignored.
        bankResultVM.bankSelected.observe(viewLifecycleOwner) {
            it?.apply {
                val lastBankName = mParamsLiveData.value?.bankName
                // The branch is cleared only when a previous bank exists and the name changed; the
                // first pick or re-picking the same bank keeps the chosen branch.
                if (lastBankName != null && lastBankName != it.bankName) {
                    bankResultVM.branchSelected.value = null
                    updateParam { bankBranchNo = null }
                    requireView().findViewById<UIKitFormItemText?>(R.id.itemBankBranch)?.setText("")
                }
                updateParam { bankName = it.bankName }
                requireView().findViewById<UIKitFormItemText?>(R.id.itemBankName)
                    ?.setText(it.bankName)
                requireView().findViewById<UIKitFormItemText?>(R.id.itemBankName)
                    ?.setTextColor(getCompatColor(R.color.txt_color_normal))
                // A bank without an id is a fixed choice, so the item loses its arrow and its
                // click handler is replaced by a no-op.
                if (it.bankId.isNullOrEmpty()) {
                    requireView().findViewById<UIKitFormItemText?>(R.id.itemBankName)
                        ?.setRightIcon(null)
                    requireView().findViewById<UIKitFormItemText?>(R.id.itemBankName)?.onClick { }
                }
            }
        }
        // Stores the branch id for the params; the commit handler later reads this branch's name
        // for the check dialog.
        bankResultVM.branchSelected.observe(viewLifecycleOwner) {
            it?.apply {
                requireView().findViewById<UIKitFormItemText?>(R.id.itemBankBranch)
                    ?.setText(it.bankBranchName)
                requireView().findViewById<UIKitFormItemText?>(R.id.itemBankBranch)
                    ?.setTextColor(getCompatColor(R.color.txt_color_normal))
                updateParam { bankBranchNo = it.bankBranchId }
            }
        }

        //必填项齐全时才可提交
        mParamsLiveData.observe(viewLifecycleOwner) {
            // The authorization picture is required only when the license-book item exists and is
            // visible; a missing item compares null to VISIBLE, so it is not required.
            val isABank =
                requireView().findViewById<UIKitFormItemImage?>(R.id.itemSettleLicenseBook)
                    ?.visibility == View.VISIBLE
            val licenseBookFlag = if (isABank) !it?.settleAuthorizePic.isNullOrEmpty() else true
            // All seven fields must be non-empty, plus the license rule. Example: a changed bank
            // clears bankBranchNo, which disables the button until a new branch is chosen.
            // Visibility changes alone do not re-run this check until the next updateParam.
            requireView().findViewById<UIKitCommonButton?>(R.id.btnCommit)?.isEnabled =
                !it?.mercNo.isNullOrEmpty() &&
                    !it?.settleName.isNullOrEmpty() &&
                    !it?.settleCardNo.isNullOrEmpty() &&
                    !it?.bankProv.isNullOrEmpty() &&
                    !it?.bankName.isNullOrEmpty() &&
                    !it?.bankBranchNo.isNullOrEmpty() &&
                    !it?.settleCardNoPic.isNullOrEmpty() &&
                    licenseBookFlag
        }
    }

    private fun initViewListeners() {
        //银行卡号
        requireView().findViewById<UIKitFormItemInput>(R.id.itemSettleBankNo)
            ?.addTextChangedListener(cardTextChangeWatcher { _, s ->
                updateParam { settleCardNo = s?.toString()?.replace(" ", "") }
            })
        // The numeric keyboard is set as raw input type, while the digits filter below still
        // accepts spaces.
        requireView().findViewById<UIKitFormItemInput>(R.id.itemSettleBankNo)
            ?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        requireView().findViewById<UIKitFormItemInput>(R.id.itemSettleBankNo)
            ?.setDigits("0123456789 ")
        // The limit counts the spaces in the text too; they are stripped before settleCardNo is
        // stored, e.g. "6222 0000" stores "62220000".
        requireView().findViewById<UIKitFormItemInput>(R.id.itemSettleBankNo)?.setMaxLength(23)
        // Passes the current selection and provinceLimit to the area picker.
        requireView().findViewById<UIKitFormItemText>(R.id.itemBankArea)?.onClick {
            val value = areaResultVM.areaResultInfos.value
            val bundle = AreaInfoFragmentArgs(
                value?.first,
                value?.second,
                provinceLimit
            ).toBundle()
            findNavController().navigate(R.id.action_to_areaInfoFragment, bundle)
        }
        // The bank list needs a chosen area; a missing area id is sent as an empty string.
        requireView().findViewById<UIKitFormItemText>(R.id.itemBankName)?.onClick {
            val value = areaResultVM.areaResultInfos.value
            if (value == null) {
                toast("请选择开户银行所在地")
                return@onClick
            }
            val bundle = BankListFragmentArgs(
                value.first.areaId ?: "",
                value.second.areaId ?: ""
            ).toBundle()
            findNavController().navigate(R.id.action_to_bankListFragment, bundle)
        }
        // The branch list needs both an area and a bank, and gets the bank name, a true flag and
        // the bank id.
        requireView().findViewById<UIKitFormItemText>(R.id.itemBankBranch)?.onClick {
            val value = areaResultVM.areaResultInfos.value
            if (value == null) {
                toast("请选择开户银行所在地")
                return@onClick
            }
            val bankInfo = bankResultVM.bankSelected.value
            if (bankInfo == null) {
                toast("请选择开户银行")
                return@onClick
            }
            val bundle = BankListFragmentArgs(
                value.first.areaId ?: "",
                value.second.areaId ?: "",
                bankInfo.bankName,
                true,
                bankInfo.bankId
            ).toBundle()
            findNavController().navigate(R.id.action_to_bankListFragment, bundle)
        }

        // Every result is tracked, successful or not. Only success notifies the uni app and closes
        // the activity (or, on the app's own routes, this page).
        viewModel.cardChangeResult.observe(viewLifecycleOwner) {
            val result = it.first
            val failReason = it.second
            trackEvent("modifyMerchantCardEvent") {
                put("duration", comeInDuration)
                put("action_result", if (result) "修改成功" else "修改失败")
                put("fail_reason", failReason)
            }
            // A failed result has already been tracked above, and the page stays open.
            if (it.first) {
                // The uni SDK is notified only when the app holds one.
                runOnApp().uniAppSdk?.uniBackSuccess()
                if (isFromUni) requireActivity().finish() else findNavController().popBackStack()
            }
        }
        // The dialog gets the current params and the branch name, or "" with no branch; its
        // confirm submits that same params object.
        requireView().findViewById<UIKitCommonButton?>(R.id.btnCommit)?.onClick {
            val params = mParamsLiveData.value ?: SettleCardChangeParams()
            val bankName = bankResultVM.branchSelected.value?.bankBranchName ?: ""
            MrchSettleCheckDialogFragment().apply {
                arguments = MrchSettleCheckDialogFragmentArgs(params, bankName).toBundle()
                this.setInfoConfirmListener {
                    viewModel.submitSettleCardChange(params)
                }
            }.show(this@MrchSettleModifyFragment)
        }
    }

    //结算卡照片与授权书照片的选择及上传
    private fun initImagesClickListener() {
        // The preview loads as soon as a photo is picked. settleCardNoPic is set only when the
        // upload emits its file name.
        requireView().findViewById<UIKitFormItemImage?>(R.id.itemSettleBankImage)
            ?.setImageClickListener {
                mPhoto.imageChooseDialog { uri, _ ->
                    if (uri != null) {
                        requireView().findViewById<UIKitFormItemImage?>(R.id.itemSettleBankImage)
                            ?.apply {
                                glideLoad(
                                    this@MrchSettleModifyFragment,
                                    uri
                                )
                            }
                        fileUploadViewModel.uploadImage(
                            requireContext(),
                            uri,
                            "mrchReg",
                            "settleCardNoPic"
                        )
                    }
                }
            }
        // Same flow as above, under the settleAuthorizePic key that the commit check needs for the
        // license-book case.
        requireView().findViewById<UIKitFormItemImage?>(R.id.itemSettleLicenseBook)
            ?.setImageClickListener {
                mPhoto.imageChooseDialog { uri, _ ->
                    if (uri != null) {
                        requireView().findViewById<UIKitFormItemImage?>(R.id.itemSettleLicenseBook)
                            ?.apply {
                                glideLoad(
                                    this@MrchSettleModifyFragment,
                                    uri
                                )
                            }
                        fileUploadViewModel.uploadImage(
                            requireContext(),
                            uri,
                            "mrchReg",
                            "settleAuthorizePic"
                        )
                    }
                }
            }
    }

    /**
     * Creates the params on the first call, then applies the edit and sets the value again.
     * LiveData.setValue must be called on the main thread, so callers run there.
     */
    private fun updateParam(function: SettleCardChangeParams.() -> Unit) {
        val params = mParamsLiveData.value ?: SettleCardChangeParams()
        params.function()
        mParamsLiveData.value = params
    }

    private val imagesValidMap = LinkedHashMap<Int, Boolean>()

    /**
     * Loads only when both fragment and uri are non-null. It delegates to the image view's
     * glideLoad with holderImageId as the default placeholder and marks this item under its
     * hashCode.
     */
    private fun UIKitFormItemImage.glideLoad(
        fragment: Fragment?,
        uri: Uri?,
        resId: Int = holderImageId
    ) {
        if (fragment != null && uri != null) {
            imageView.glideLoad(fragment, uri, resId)
            imagesValidMap[this@glideLoad.hashCode()] = true
        }
    }

    companion object {
        /**
         * Area codes that provinceLimit is compared against in the mrchAreaLimit observer.
         */
        private val LIMIT_CODES = arrayListOf("3300", "2600")
    }
}
