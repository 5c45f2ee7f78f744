/*
 * Shows one merchant's subsidy limit. The header rows are filled first from the SubsidyLimit
 * passed in the fragment arguments. The fragment then queries the view model, and each
 * activityMercDetail emission merges non-empty fields into that cached object before redrawing the
 * header and the per-channel quota rows. Each SubLimitQuota is routed by subTransType to an update
 * method that writes its remaining, total and single-maximum amounts through getLimitText. The
 * toolbar's right action re-queries and starts a countdown, during which the action is greyed and
 * ignores taps.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.LimitSubTransType
import com.alberix.huilaidian.merchant.apiservice.LimitType
import com.alberix.huilaidian.merchant.apiservice.SubLimitQuota
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.timeDown
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.ActivityMercDetailViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText

// 商户补贴详情 单个
class SubsidiesLimitDetailFragment : BaseFragment() {
    /**
     * Source of the merchant detail query and of the activityMercDetail stream observed in
     * onViewCreated.
     */
    private val viewModel by fragmentViewModels<ActivityMercDetailViewModel>()

    // 实体缓存头部对象
    private var subsidyLimit: SubsidyLimit? = null

    /**
     * A value parsing to -1.0 (for example "-1.00") shows "/". One parsing to 0.0 shows 不补贴 when
     * isNoLimit is true, otherwise "0". Anything else, including null or non-numeric text, goes to
     * yuan2formatYuan(true). Only the remaining rows pass quota.isNoLimit(); totals and single
     * maximums keep the default true, so a zero total also reads 不补贴.
     */
    private fun getLimitText(limit: String?, isNoLimit: Boolean = true) = if (limit?.toDoubleOrNull() == -1.0) {
        "/"
    } else if (limit?.toDoubleOrNull() == 0.0) {
        if (isNoLimit) "不补贴" else "0"
    } else limit.yuan2formatYuan(true)

    /**
     * The three-argument call resolves to the imported utils timeDown, not to this one-argument
     * method. Each tick relabels the action as 刷新(n) with canClick false, and the finish callback
     * restores the clickable 刷新 label.
     */
    private fun timeDown(count: Int = 30) {
        this.timeDown(count, { time ->
            updateTitleRightActionText("刷新($time)", false)
        },
            {
                updateTitleRightActionText("刷新")
            })
    }

    /**
     * Returns without touching any view when null, so a fragment opened without a SubsidyLimit
     * keeps an empty header even after a response arrives.
     */
    private fun updateActivityDetail(subsidyLimit: SubsidyLimit?) {
        subsidyLimit ?: return
        requireView().findViewById<UIKitFormItemText>(R.id.itemMerchantName).text = subsidyLimit.mercName
        requireView().findViewById<UIKitFormItemText>(R.id.itemActivityTime).text =
            "${subsidyLimit.enjoyBeginTime ?: ""} - ${subsidyLimit.enjoyEndTime ?: ""}"
        // A missing limitFlag becomes an empty code, so the activity type row is hidden whenever
        // LimitType yields no name.
        val nameByCode = LimitType.getNameByCode(subsidyLimit.limitFlag.orEmpty())
        if (nameByCode.isEmpty()) {
            requireView().findViewById<UIKitFormItemText>(R.id.itemActivityType).visibility = View.GONE
        } else {
            requireView().findViewById<UIKitFormItemText>(R.id.itemActivityType).visibility = View.VISIBLE
            requireView().findViewById<UIKitFormItemText>(R.id.itemActivityType).text = nameByCode
        }
        // An unlimited flag shows "/" for both amounts. Other flags show formatted amounts with
        // the 元 suffix, without the -1 and 0 handling used for the quota rows.
        if (subsidyLimit.limitFlag == LimitType.UN_LIMIT.typeCode) {
            requireView().findViewById<UIKitFormItemText>(R.id.itemLimitQuotaRemain).text = "/"
            requireView().findViewById<UIKitFormItemText>(R.id.itemLimitQuotaTotal).text = "/"
        } else {
            requireView().findViewById<UIKitFormItemText>(R.id.itemLimitQuotaRemain).text =
                "${subsidyLimit.limitQuotaRemain.yuan2formatYuan()}元"
            requireView().findViewById<UIKitFormItemText>(R.id.itemLimitQuotaTotal).text =
                "${subsidyLimit.limitQuotaTotal.yuan2formatYuan()}元"
        }
    }

    private fun updateAliLimit(limitQuota: SubLimitQuota) {
        requireView().findViewById<TextView>(R.id.aliLimitQuotaRemain)
            .text = getLimitText(limitQuota.limitQuotaRemain, limitQuota.isNoLimit())
        requireView().findViewById<TextView>(R.id.aliLimitQuotaTotal).text = getLimitText(limitQuota.limitQuotaTotal)
        requireView().findViewById<TextView>(R.id.aliSingleQuotaMax).text = getLimitText(limitQuota.singleQuotaMax)
    }

    private fun updateCreditLimit(limitQuota: SubLimitQuota) {
        requireView().findViewById<TextView>(R.id.creditLimitQuotaRemain)
            .text = getLimitText(limitQuota.limitQuotaRemain, limitQuota.isNoLimit())
        requireView().findViewById<TextView>(R.id.creditLimitQuotaTotal)
            .text = getLimitText(limitQuota.limitQuotaTotal)
        requireView().findViewById<TextView>(R.id.creditSingleQuotaMax)
            .text = getLimitText(limitQuota.singleQuotaMax)
    }

    private fun updateDebitLimit(limitQuota: SubLimitQuota) {
        requireView().findViewById<TextView>(R.id.debitLimitQuotaRemain)
            .text = getLimitText(limitQuota.limitQuotaRemain, limitQuota.isNoLimit())
        requireView().findViewById<TextView>(R.id.debitLimitQuotaTotal)
            .text = getLimitText(limitQuota.limitQuotaTotal)
        requireView().findViewById<TextView>(R.id.debitSingleQuotaMax).text = getLimitText(limitQuota.singleQuotaMax)
    }

    /**
     * A null list does nothing. An entry whose subTransType matches none of the five codes is
     * skipped, and a later entry with the same code overwrites an earlier one. Rows for channels
     * missing from the list keep their previous text.
     */
    private fun updateTabLayoutView(listData: List<SubLimitQuota>?) {
        listData?.forEach {
            when (it.subTransType) {
                LimitSubTransType.ALI.typeCode -> updateAliLimit(it)
                LimitSubTransType.WX.typeCode -> updateWXLimit(it)
                LimitSubTransType.YL.typeCode -> updateYlLimit(it)
                LimitSubTransType.BANK_DEBIT.typeCode -> updateDebitLimit(it)
                LimitSubTransType.BANK_CREDIT.typeCode -> updateCreditLimit(it)
            }
        }
    }

    /**
     * The click lambda is registered again on every call, so the latest canClick decides the tap's
     * effect. While counting down, taps return immediately. An enabled tap starts the countdown
     * before querying again, which disables the action until the countdown finishes.
     */
    private fun updateTitleRightActionText(text: CharSequence, canClick: Boolean = true) {
        val actionColor = if (canClick) "#5E60C7" else "#818181"
        toolbar?.setRightActionText(text) {
            if (!canClick) return@setRightActionText
            timeDown()
            // The refresh passes 1 as a second argument, unlike the initial query. The code "0"
            // stands in when no merchant number is cached.
            viewModel.queryActivityMercDetail(subsidyLimit?.mercNo ?: "0", 1)
        }
        toolbar?.setRightActionTextColor(ColorStateList.valueOf(Color.parseColor(actionColor)))
    }

    private fun updateWXLimit(limitQuota: SubLimitQuota) {
        requireView().findViewById<TextView>(R.id.wxLimitQuotaRemain)
            .text = getLimitText(limitQuota.limitQuotaRemain, limitQuota.isNoLimit())
        requireView().findViewById<TextView>(R.id.wxLimitQuotaTotal).text = getLimitText(limitQuota.limitQuotaTotal)
        requireView().findViewById<TextView>(R.id.wxSingleQuotaMax).text = getLimitText(limitQuota.singleQuotaMax)
    }

    private fun updateYlLimit(limitQuota: SubLimitQuota) {
        requireView().findViewById<TextView>(R.id.ylLimitQuotaRemain)
            .text = getLimitText(limitQuota.limitQuotaRemain, limitQuota.isNoLimit())
        requireView().findViewById<TextView>(R.id.ylLimitQuotaTotal).text = getLimitText(limitQuota.limitQuotaTotal)
        requireView().findViewById<TextView>(R.id.ylSingleQuotaMax).text = getLimitText(limitQuota.singleQuotaMax)
    }

    override fun layoutResId(): Int = R.layout.fragment_subsidy_limit_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "商户补贴额度详情"
            backgroundColor = Color.WHITE
        }
        // subsidyLimit stays null when the fragment has no arguments, and then the merge below
        // changes nothing.
        subsidyLimit = arguments?.let { args ->
            SubsidiesLimitDetailFragmentArgs.fromBundle(args).subsidiesLimit
        }
        // 初始顶部导航栏刷新按钮文字
        updateTitleRightActionText("刷新")
        // 初始填充活动基础信息
        updateActivityDetail(subsidyLimit)
        // Initial fetch with the one-argument call. The header was already drawn from the
        // arguments, so it shows before the response.
        viewModel.queryActivityMercDetail(subsidyLimit?.mercNo ?: "0")

        // 详情拉取后进行刷新界面
        viewModel.activityMercDetail.observe(viewLifecycleOwner) {
            // Only non-empty response fields overwrite the cached object, so a field the response
            // leaves blank keeps its earlier value across refreshes.
            if (!it.limitQuotaRemain.isNullOrEmpty()) {
                subsidyLimit?.limitQuotaRemain = it.limitQuotaRemain
            }
            if (!it.limitQuotaTotal.isNullOrEmpty()) {
                subsidyLimit?.limitQuotaTotal = it.limitQuotaTotal
            }
            if (!it.limitQuotaUse.isNullOrEmpty()) {
                subsidyLimit?.limitQuotaUse = it.limitQuotaUse
            }
            if (!it.limitFlag.isNullOrEmpty()) {
                subsidyLimit?.limitFlag = it.limitFlag
            }
            if (!it.enjoyBeginTime.isNullOrEmpty()) {
                subsidyLimit?.enjoyBeginTime = it.enjoyBeginTime
            }
            if (!it.enjoyEndTime.isNullOrEmpty()) {
                subsidyLimit?.enjoyEndTime = it.enjoyEndTime
            }
            // 更新活动基础信息
            updateActivityDetail(subsidyLimit)
            // The quota rows are drawn straight from the response, not from the cached object, so
            // they only appear after the first emission.
            updateTabLayoutView(it.subLimitQuotas)
        }
    }
}
