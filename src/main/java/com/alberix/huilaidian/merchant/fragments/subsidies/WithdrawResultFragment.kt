/*
 * Shows the outcome of a withdrawal or incentive claim from a result flag and a WithdrawRsp passed
 * in the arguments. The shared view model's verifyType picks one of two flows, which sets the
 * toolbar title, the texts, which details are listed, where retry returns to and which graph's
 * main page is refreshed on back. On success a detail list is shown. On failure a reason and a
 * retry button are shown. An advert banner is filled from HomeAdvertViewModel in both cases.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.DetailShowAdapter
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawRsp
import com.alberix.huilaidian.merchant.bean.ShowBean
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.initAdvertBanner
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.DevBalanceViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeAdvertViewModel
import com.alberix.huilaidian.merchant.viewmodels.MessageCodeViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesRefreshViewModel
import com.youth.banner.Banner
import net.welvenia.android.uikit.button.UIKitCommonButton

/**
 * 提现结果页面
 * 根据提现结果展示成功或错误信息，提供返回功能
 */
class WithdrawResultFragment : BaseFragment() {
    /**
     * Stays null until onViewCreated. It also stays null when there are no arguments, and every
     * later check treats null as failure.
     */
    private var mResult: Boolean? = null
    /**
     * Scoped to withdraw_code_graph, so verifyType comes from whichever destination in that graph
     * filled it. Every branch in this page depends on it.
     */
    private val sharedViewModel: MessageCodeViewModel by navGraphViewModels(R.id.withdraw_code_graph)
    private val homeAdvertViewModel: HomeAdvertViewModel by fragmentViewModels()

    /**
     * Sets the target page's refresh flag before popping, so the main page finds it set when it
     * returns and reloads its data. The pop is not inclusive, so the main fragment stays on the
     * stack.
     */
    private fun finishBack() {
        if (isUserBalanceWithdraw()) {
            // A local lazy delegate, resolved on its first access on the next line and only in
            // this branch.
            val mainViewModel by navGraphViewModels<SubsidiesRefreshViewModel>(R.id.subsidies_graph)
            mainViewModel.isRefresh.value = true
            findNavController().popBackStack(R.id.subsidiesMainFragment, inclusive = false)
        } else {
            val mainViewModel by navGraphViewModels<DevBalanceViewModel>(R.id.dev_balance_graph)
            mainViewModel.isMainRefresh.value = true
            findNavController().popBackStack(R.id.deviceBalanceMainFragment, inclusive = false)
        }

    }

    /**
     * 初始化数据
     */
    private fun initData(data: WithdrawRsp?): List<ShowBean> {
        // Rows are shown in insertion order. Missing fields fall back per row: an empty nickname,
        // or "---" for the flow number.
        val items = mutableListOf<ShowBean>()
        items.add(ShowBean().apply {
            title = "提现金额"
            value = "${data?.cashAmt.yuan2formatYuan()}元"
        })
        items.add(ShowBean().apply {
            title = "申请时间"
            value = data?.cashTime.toString()
        })
        items.add(ShowBean().apply {
            title = "到账微信"
            value = data?.wxNickName ?: ""
        })

        items.add(ShowBean().apply {
            title = "交易单号"
            value = data?.cashFlowNo ?: "---"
        })
        // The balance row is added only for balance withdrawals, so that flow shows five rows and
        // the other shows four.
        if (isUserBalanceWithdraw()) {
            items.add(ShowBean().apply {
                title = "账户余额"
                value = "${data?.balance.yuan2formatYuan()}元"
            })
        }

        return items
    }

    // 是否是用户余额直接提现
    private fun isUserBalanceWithdraw() = sharedViewModel.verifyType == "1"
    /**
     * Sends the system back press through finishBack, so leaving this page also triggers the
     * refresh.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {
        finishBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = if (
                isUserBalanceWithdraw()
            ) {
                getString(R.string.comm_balance_withdraw)
            } else {
                "领取激励金"
            }

        }
        // getBoolean defaults to false when the key is absent. If arguments itself is null, the
        // field stays null.
        mResult = arguments?.getBoolean(KEY_RESULT, false)

        val rspData = arguments?.getParcelable<WithdrawRsp>(KEY_DATA)
        trackEvent("cashEventPageView") {
            put(
                "cash_out_type", if (isUserBalanceWithdraw()) "余额提现" else "激励金领取"
            )
            // Anything other than true, including null, is reported as failure.
            put("cash_result", if (mResult == true) "成功" else "失败")
        }
        // Exactly one of the success and failure containers is visible, depending on the result.
        if (mResult == true) {
            requireView().findViewById<LinearLayout>(R.id.line_success).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.line_fail).visibility = View.GONE
            val listDataTest = initData(rspData)
            val adapter = DetailShowAdapter(listDataTest)
            requireView().findViewById<RecyclerView>(R.id.list_success).layoutManager =
                LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.list_success).adapter = adapter
            // 特殊处理不同提现类型的成功文案
            if (isUserBalanceWithdraw()) {
                // 余额提现成功文案
                requireView().findViewById<TextView>(R.id.tvResultTitle)?.text = "提交申请成功"
                // In the balance flow the extra message is hidden; only the incentive flow shows
                // it.
                requireView().findViewById<TextView>(R.id.tvResultMsg)?.visibility = View.GONE
            } else {
                // 领取激励金成功文案
                requireView().findViewById<TextView>(R.id.tvResultTitle)?.text = "领取成功"
                requireView().findViewById<TextView>(R.id.tvResultMsg)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvResultMsg)?.text = "您的领取申请已受理，正在处理中..."
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.line_success).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.line_fail).visibility = View.VISIBLE
            // Falls back to a generic message when respMsg is null or empty.
            requireView().findViewById<TextView>(R.id.tv_reason_fail).text = if (rspData?.respMsg.isNullOrEmpty()) {
                "未知错误"
            } else
                rspData?.respMsg

            // 根据提现类型设置不同的失败文案
            if (isUserBalanceWithdraw()) {
                requireView().findViewById<TextView>(R.id.tvFailTitle)?.text = "提现申请失败"
                requireView().findViewById<UIKitCommonButton>(R.id.btnRetry)?.text = "重新提现"
                // Retry pops back to the withdraw page and keeps it. Unlike back, it sets no
                // refresh flag.
                requireView().findViewById<UIKitCommonButton>(R.id.btnRetry).onClick {
                    // 返回到提现页面
                    findNavController().popBackStack(R.id.withdrawFragment, inclusive = false)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvFailTitle)?.text = "领取失败"
                requireView().findViewById<UIKitCommonButton>(R.id.btnRetry)?.text = "重新领取"
                // In the incentive flow, retry returns to devBalanceWithdrawFragment instead.
                requireView().findViewById<UIKitCommonButton>(R.id.btnRetry).onClick {
                    // 返回到提现页面
                    findNavController().popBackStack(R.id.devBalanceWithdrawFragment, inclusive = false)
                }
            }

        }

        // The banner is set up before any data arrives. The observer fills it, and each later
        // emission replaces its data.
        view.findViewById<Banner<AdsDetail, *>>(R.id.ad_banner).initAdvertBanner(this)
        homeAdvertViewModel.getDetailList(AdsMode.BANNER, AdsPosition.WITHDRAWAL_RESULT_PAGE).observe(
            viewLifecycleOwner
        ) {
            view.findViewById<Banner<AdsDetail, *>>(R.id.ad_banner).setDatas(it)
        }

    }

    override fun layoutResId(): Int = R.layout.fragment_withdraw_result

    /**
     * Callers must put a Boolean under KEY_RESULT and a Parcelable WithdrawRsp under KEY_DATA.
     */
    companion object {
        const val KEY_RESULT = "mResult"
        const val KEY_DATA = "data"
    }
}
