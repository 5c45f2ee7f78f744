/*
 * Loads merchant info, store info and, if the merchant supports status sync, merchant status. It
 * then pushes each result into the view model's LiveData. Each load runs one after another, and
 * nothing is dispatched until every load has finished.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import com.alberix.huilaidian.merchant.authorize.supportMrchStatusSync
import com.alberix.huilaidian.merchant.contract.dismissLoading

 class UpdatePageInfoTask(private val viewModel: MrchDetailViewModel, private val mrchNo: String, private val mrchInfo: MrchInfo) {
    suspend fun run() {
        // Awaiting each async right away means the loads never overlap.
        val mrchInfoRsp = viewModel.async {
            MrchInfoRspLoader(viewModel, mrchNo).fetch()
        }.await()
        val storeInfoRsp = viewModel.async {
            StoreInfoRspLoader(viewModel, mrchNo).fetch()
        }.await()
        val mrchStatusRsp = if (mrchInfo.supportMrchStatusSync()) {
            viewModel.async {
                MrchStatusRspLoader(viewModel, mrchNo).fetch()
            }.await()
        } else {
            null
        }
        // 在此集中处理和分发事件
        with(viewModel) {
            mrchInfoRsp.dispatchApiEvent { viewModel.mrchInfoLiveData.value = it }
            storeInfoRsp.dispatchApiEvent { viewModel.storeInfoLiveData.value = it }

            // With no status fetched, a MrchStatusBody holding only mrchNo is posted and loading
            // is dismissed here. The return skips the status dispatch.
            if (mrchStatusRsp == null) {
                // The this@UpdatePageInfoTask qualifier picks the task's own mrchNo inside the
                // with(viewModel) block.
                viewModel.mrchStatusLiveData.value = MrchStatusBody(mrchNo = this@UpdatePageInfoTask.mrchNo)
                viewModel.uiEvent.dismissLoading()
                return
            }
            mrchStatusRsp.dispatchApiEvent { viewModel.mrchStatusLiveData.value = it }
        }
    }
}
