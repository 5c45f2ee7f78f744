/*
 * Handles a tap on a merchant-center menu entry. It first records a tracking event carrying the
 * menu title, then branches on the menu subtype. Most branches build navigation arguments from the
 * fragment's current merchant info and navigate at once. Non-operator users on TransQuery get a
 * trade-sum query instead of navigation. MrchSettings defers navigation until both view model
 * LiveData sources have delivered.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle

import androidx.lifecycle.MediatorLiveData
import androidx.navigation.fragment.findNavController

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.entities.MrchPageMenu
import com.alberix.huilaidian.merchant.fragments.bills.BillsListFragmentArgs
import com.alberix.huilaidian.merchant.fragments.terminal.DeviceActivationFragmentArgs
import com.alberix.huilaidian.merchant.fragments.transflow.TransFlowListFragmentArgs
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MrchPageViewModel

import kotlin.Lazy

class MrchMenuClickHandler(
    private val fragment: MrchPageFragment,
    private val viewModel: Lazy<MrchPageViewModel>
) : (MrchPageMenu) -> Unit {

    override fun invoke(menu: MrchPageMenu) {
        var navArguments: Bundle? = null
        // Read once at tap time; InfoView passes this snapshot on, while MrchSettings uses it only
        // to decide on the loading indicator and re-reads the status before navigating.
        val mrchStatus: MrchStatusBody? = viewModel.value.pageMrchStatus.value
        // 点击button 获取埋点信息
        trackEvent("merchantCenterClick") {
            put("click_btn_name", menu.title)
        }
        when (menu) {
            is MrchPageMenu.TransQuery -> {
                // Operators open the transaction flow list; every other user stays on this page
                // and triggers a trade-sum query.
                if (getAppUserInfoOrEmpty().isOperator()) {
                    navArguments = TransFlowListFragmentArgs(fragment.mMrchInfo).toBundle()
                    fragment.findNavController().navigate(R.id.action_home_to_trans_flow_graph, navArguments)
                } else {
                    fragment.tradeSumViewModel.queryMerchantTradeSum()
                }
            }

            is MrchPageMenu.BillsQuery -> {
                val mrchInfo: MrchInfo? = fragment.mMrchInfo
                navArguments = BillsListFragmentArgs(mrchInfo, 2).toBundle()
                fragment.findNavController().navigate(R.id.action_to_bills_graph, navArguments)
            }

            is MrchPageMenu.DeviceManage -> {
                // DeviceManage and DeviceBind build identical arguments and differ only in the
                // navigation action used.
                navArguments = DeviceActivationFragmentArgs(BindBean().apply {
                    this.mrchInfo = fragment.mMrchInfo
                }).toBundle()
                fragment.findNavController().navigate(R.id.action_mainMrchFragment_to_device_manage_graph, navArguments)
            }

            is MrchPageMenu.DeviceBind -> {
                navArguments = DeviceActivationFragmentArgs(BindBean().apply {
                    this.mrchInfo = fragment.mMrchInfo
                }).toBundle()
                fragment.findNavController().navigate(R.id.action_to_device_graph, navArguments)
            }

            is MrchPageMenu.InfoView -> {
                navArguments = MrchDetailFragmentArgs(fragment.mMrchInfo, mrchStatus).toBundle()
                fragment.findNavController().navigate(R.id.action_to_mrchDetailFragment, navArguments)
            }

            is MrchPageMenu.MrchSettings -> {

                fragment.isIgnoreGuide = true
                // Loading is shown only when a value is still missing; with both present, the
                // observer below fires at once and dismisses nothing visible.
                if (viewModel.value.pageMrchInfo.value == null || mrchStatus == null) {
                    fragment.showLoading(true)
                }
                // Counts down until both sources have delivered a value
                val combinedSource = MediatorLiveData<Int>()
                // The first emission from each source lowers the count. With both sources already
                // holding values, each delivers once when observed, taking the count from 2 to 0.
                var counter = 2
                // These flags let each source lower the count only once, so repeated emissions
                // cannot skip the wait: info, info again, then status gives 1, 1, 0.
                var infoArrived = false
                var statusArrived = false

                // Source callbacks run only while combinedSource has an active observer, which
                // happens after the observe call below once the view lifecycle is started.
                combinedSource.addSource(viewModel.value.pageMrchInfo) {
                    if (!infoArrived) {
                        infoArrived = true
                        counter--
                    }
                    combinedSource.value = counter
                }
                combinedSource.addSource(viewModel.value.pageMrchStatus) {
                    if (!statusArrived) {
                        statusArrived = true
                        counter--
                    }
                    combinedSource.value = counter
                }
                // Bound to the view lifecycle, so if the view is destroyed before both values
                // arrive, nothing fires and no navigation happens.
                combinedSource.observe(fragment.viewLifecycleOwner) {
                    if (it <= 0) {
                        fragment.dismissLoading()
                        // A null merchant info falls back to a new MrchInfo so the settings
                        // arguments always get a non-null value.
                        val info = viewModel.value.pageMrchInfo.value ?: MrchInfo()
                        navArguments = MrchSettingsFragmentArgs(viewModel.value.pageMrchStatus.value, info).toBundle()
                        // Observers are removed before navigating so that later emissions from
                        // either source cannot trigger a second navigation.
                        combinedSource.removeObservers(fragment.viewLifecycleOwner)
                        fragment.findNavController().navigate(R.id.action_to_mrchSettingsFragment, navArguments)
                    }
                }

            }

            is MrchPageMenu.MrchStarView -> {
                // Only the merchant number is passed on, not the whole merchant info.
                val mercNo = fragment.mMrchInfo.mercNo
                navArguments = MrchStarInfoFragmentArgs(mercNo).toBundle()
                fragment.findNavController().navigate(R.id.action_mainMrchFragment_to_mrch_star_info, navArguments)
            }
        }
    }
}
