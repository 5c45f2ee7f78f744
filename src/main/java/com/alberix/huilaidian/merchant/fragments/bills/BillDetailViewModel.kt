/*
 * Loads one bill's detail and, for month queries, its line-chart points, publishing each into
 * LiveData for observers. Both requests run inside apiLaunch, and results are dispatched only
 * after both return.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailBody
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailParams
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailReq
import com.alberix.huilaidian.merchant.apiservice.bills.BillLineChartReq
import com.alberix.huilaidian.merchant.apiservice.bills.LineItem
import com.alberix.huilaidian.merchant.viewmodels.BaseViewModel
import com.alberix.huilaidian.merchant.withNewPublic

class BillDetailViewModel : BaseViewModel() {
    val billDetail by lazy { MutableLiveData<BillDetailBody>() }
    val lineList by lazy { MutableLiveData<List<LineItem>>() }
    fun queryBillDetail(isMonth: Boolean = false, params: BillDetailParams) {
        apiLaunch {
            // Each async is awaited immediately, so the chart request starts only after the detail
            // request completes; they never overlap.
            val detail = async { service.billDetail(BillDetailReq().apply { reqBody = params }.withNewPublic()) }.await()
            //月时查询数据更多一些，包括折线图数据
            val list = if (isMonth) {
                async { service.billLineChart(BillLineChartReq().apply { reqBody = params }.withNewPublic()) }.await()
            } else {
                null
            }
            detail.dispatchApiEvent { data ->
                billDetail.value = data ?: BillDetailBody()
            }
            // For non-month queries list is null, so lineList keeps its previous value.
            list?.let {
                it.dispatchApiEvent { data ->
                    lineList.value = data?.lineList ?: emptyList()
                }
            }
        }
    }

}
