/*
 * Collects bank-card binding details and submits them. The holder name comes from the fragment
 * arguments and the card number is typed here. Area, bank and branch are picked on other screens
 * and come back through view models shared with the activity. Every input goes through updateParam
 * into one BindCardReqParam, and notifyBtn then enables commit only when name, card number, bank
 * name and branch number are all set. Typing a card number starts a card BIN lookup, which can
 * preselect the bank. Commit opens a confirmation dialog that calls bindCard. Success refreshes
 * the user's bank list, marks the user as card-bound and pops back, while error codes show an
 * alert and log a failure event.
 */
package com.alberix.huilaidian.merchant.fragments.bindcard

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.apiservice.CardBin
import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.apiservice.user.BindCardReqParam
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.bankcard.SelectBankFragmentArgs
import com.alberix.huilaidian.merchant.fragments.bankcard.SelectBankType
import com.alberix.huilaidian.merchant.fragments.common.AreaInfoFragmentArgs
import com.alberix.huilaidian.merchant.utils.cardTextChangeWatcher
import com.alberix.huilaidian.merchant.utils.getCompatColor
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.AreaInfoViewModel
import com.alberix.huilaidian.merchant.viewmodels.BindCardVewModel
import com.alberix.huilaidian.merchant.viewmodels.SelectBankViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserBankListViewModel
import kotlinx.android.synthetic.main.fragment_bind_card.*
import net.welvenia.android.uikit.toast
import net.welvenia.android.uikit.dialog.AlertDialogFragment

class BindCardFragment : BaseFragment() {

    /**
     * Passed as the third argument when opening the area picker.
     */
    private var provinceLimit: String? = null

    /**
     * This view model is scoped to the activity's store, so any fragment of the same activity gets
     * this instance. That is how an area picked on another screen reaches the observer here.
     */
    private val areaResultVM by createViewModelLazy(AreaInfoViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    private val selectBankViewModel by createViewModelLazy(SelectBankViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    /**
     * This view model is scoped to the fragment's own store, with no custom factory, so card BIN
     * and bind results belong to this screen only.
     */
    private val viewModel by createViewModelLazy(BindCardVewModel::class, { viewModelStore }, null)

    /**
     * Holds the request as it is built up. It stays null until the first updateParam call creates
     * it.
     */
    private val mParamsLiveData by lazy { MutableLiveData<BindCardReqParam>() }

    override fun layoutResId(): Int = R.layout.fragment_bind_card

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = getString(R.string.bind_bank_card)
        }
        // The name is set only here. Without a realName argument, name stays empty, so notifyBtn
        // never enables commit.
        val realName = arguments?.let { BindCardFragmentArgs.fromBundle(it).realName }
        if (realName != null) {
            updateParam {
                name = realName
            }

            itemName?.setText(realName)
            itemBankCardNo.setHint("请输入${realName}的银行卡号")
        }
        initListener()
        initObservers()
    }

    override fun onStart() {
        super.onStart()
        trackEvent("bindBankCardView") {
            put("source_page", getLastPage())
        }
    }

    private fun initListener() {
        itemBankCardNo.apply {
            setRawInputType(InputType.TYPE_CLASS_NUMBER)
            setDigits("0123456789 ")
            // The allowed characters include spaces, which are stripped before use. For example,
            // "6222 0200" is sent as "62220200".
            setMaxLength(26)
            addTextChangedListener(cardTextChangeWatcher { _, editable ->
                val cardNo = editable.toString().replace(" ", "")

                // Runs on every edit, so partial numbers are queried too. The result arrives
                // through cardBinResult.
                viewModel.queryCardBin(cardNo)

                updateParam {
                    bankCardNo = cardNo
                }
                notifyBtn()
            })
        }
        itemBankArea?.onClick {
            val areaResult = areaResultVM.areaResultInfos.value
            val args = AreaInfoFragmentArgs(areaResult?.first, areaResult?.second, provinceLimit).toBundle()
            findNavController().navigate(R.id.action_to_areaInfoFragment, args)
        }
        itemBankName?.onClick {
            val areaResult = areaResultVM.areaResultInfos.value
            // If no area has been chosen yet, provId falls back to an empty string and cityId
            // stays null.
            val args = SelectBankFragmentArgs(SelectBankType.BANK, provId = areaResult?.first?.areaId ?: "", cityId = areaResult?.second?.areaId).toBundle()
            findNavController().navigate(R.id.action_bindCardFragment_to_selectBankFragment, args)
        }

        itemBankBranch?.onClick {
            val areaResult = areaResultVM.areaResultInfos.value
            // A branch lookup needs the province and city ids as well as a bank id, so both
            // selections are checked first.
            if (areaResult == null) {
                toast("请选择开户银行所在地")
                return@onClick
            }

            val bankInfo = selectBankViewModel.bankSelected.value
            if (bankInfo == null) {
                toast("请选择开户银行")
                return@onClick
            }

            val args = SelectBankFragmentArgs(SelectBankType.BANK_BRANCH, bankInfo.bankId ?: "", bankInfo.bankName, areaResult.first.areaId, areaResult.second.areaId).toBundle()
            findNavController().navigate(R.id.action_bindCardFragment_to_selectBankFragment, args)
        }

        // bankInfo and mParams may be null here. bindCard runs only when a request object exists.
        commit.onClick {
            val bankInfo = selectBankViewModel.bankSelected.value
            val mParams = mParamsLiveData.value

            BindCardConfirmDialogFragment().apply {
                arguments = BindCardConfirmDialogFragmentArgs(bankInfo?.bankName, mParams?.bankCardNo).toBundle()
                setOnConfirmListener {
                    mParams?.let { viewModel.bindCard(it) }
                }
            }.show(this@BindCardFragment)
        }
    }

    private fun initObservers() {
        //查询银行
        viewModel.cardBinResult.observe(viewLifecycleOwner, { result ->
            val (isChanged, cardBin) = result
            val cardBinInfo = cardBin ?: CardBin()
            // A changed card clears the bank so a stale bank is not kept. Otherwise a bank is set
            // only when both id and name are non-empty. For example, (false, CardBin with empty
            // bankName) leaves the current selection alone.
            if (isChanged) {
                selectBankViewModel.bankSelected.value = null
            } else if (!(cardBinInfo.bankId.isNullOrEmpty() || cardBinInfo.bankName.isNullOrEmpty())) {
                selectBankViewModel.bankSelected.value = BankInfo(cardBinInfo.bankId, cardBinInfo.bankName)
            }
        })

        //地区选择
        areaResultVM.areaResultInfos.observe(viewLifecycleOwner, fun(result: Pair<AreaInfo, AreaInfo>?) {
            // Null is ignored; onDestroy writes null to reset this shared value.
            result ?: return
            val (provinceInfo, cityInfo) = result
            val area = "${provinceInfo.areaName}${cityInfo.areaName}"

            updateParam {
                bankProv = provinceInfo.areaName
                bankCity = cityInfo.areaName
                // Branches depend on the area, so a new area clears both the branch number and its
                // label. This keeps commit disabled until a branch is picked again.
                bankBranchNo = null
            }

            itemBankArea?.text = area
            itemBankArea?.setTextColor(getCompatColor(R.color.txt_color_normal))
            itemBankBranch.text = ""

            notifyBtn()
        })

        //银行选择
        selectBankViewModel.bankSelected.observe(viewLifecycleOwner, { bankInfo ->
            bankSelected(bankInfo)
        })

        //支行选择
        selectBankViewModel.bankBranchSelected.observe(viewLifecycleOwner, { branchInfo ->
            itemBankBranch?.text = branchInfo.bankBranchName
            itemBankBranch?.setTextColor(getCompatColor(R.color.txt_color_normal))

            updateParam {
                bankBranchNo = branchInfo.bankBranchId
                bankBranchName = branchInfo.bankBranchName
            }
            notifyBtn()
        })
        viewModel.bindSuccess.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                toast("绑定成功")
                // The lazy is built and read at once to reach the activity-scoped list view model.
                // Its refresh flag is then raised before leaving.
                createViewModelLazy(UserBankListViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory }).value.listRefreshLive.value = true
                setAppUserInfo(getAppUserInfo()?.apply { isCardBind = true })
                findNavController().popBackStack()
                trackEvent("bindBankCardEvent") {
                    put("duration", comeInDuration)
                    put("action_result", "绑定成功")
                    put("fail_reason", "")
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun bankSelected(bankInfo: BankInfo?) {
        updateParam {
            // Also called with null when the card number changes. In that case bankName becomes ""
            // and bankId becomes null, which disables commit.
            bankName = bankInfo?.bankName ?: ""
            this.bankId = bankInfo?.bankId
            // The branch belongs to the previous bank, so it is cleared.
            bankBranchNo = null
        }

        itemBankName?.run {
            text = bankInfo?.bankName ?: ""
            setTextColor(getCompatColor(R.color.txt_color_normal))
        }
        itemBankBranch?.text = ""

        notifyBtn()
    }

    private fun notifyBtn() {
        mParamsLiveData.value?.run {
            // All four fields must be non-empty. A branch cleared by a new area or bank turns the
            // button off again.
            commit.isEnabled = !name.isNullOrEmpty() && !bankCardNo.isNullOrEmpty() && !bankName.isNullOrEmpty() && !bankBranchNo.isNullOrEmpty()
        }
    }


    private fun updateParam(func: BindCardReqParam.() -> Unit) {
        // The same object is changed in place and then assigned back, so the LiveData always holds
        // the latest request.
        val mParams = mParamsLiveData.value ?: BindCardReqParam()
        mParams.apply(func)
        mParamsLiveData.value = mParams
    }

    override fun onDestroy() {
        super.onDestroy()
        // These resets are in onDestroy, not onDestroyView. Going to a picker destroys only the
        // view, and the selections must survive until this screen returns.
        areaResultVM.areaResultInfos.value = null
        selectBankViewModel.bankSelected.value = null
    }

    override fun onDestroyView() {
        // Resets the result before the view goes away. A recreated observer then replays (false,
        // null), which selects nothing, instead of an old (true, ...) that would wipe a bank
        // picked in the meantime.
        viewModel.cardBinResult.value = false to null
        super.onDestroyView()
    }

    override fun onCodeError(code: String, message: String) {
        var title: String? = message
        var msg: String? = null
        //按空格分割为标题和内容
        if (code == "300250") {
            val splits = message.split(" ")
            title = splits.getOrNull(0)
            msg = splits.getOrNull(1)
        }
        AlertDialogFragment().also { itemView ->
            if (!title.isNullOrEmpty()) {

                itemView.setTitle(title)
            }
            if (!msg.isNullOrEmpty()) {
                itemView.setMessage(msg)
            }
            itemView.setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            itemView.show(this)
        }

        // Every error reported here is logged as a failed bind, with the time spent on the screen.
        trackEvent("bindBankCardEvent") {
            put("duration", comeInDuration)
            put("action_result", "绑定失败")
            put("fail_reason", "$code : $message")
        }
    }
}
