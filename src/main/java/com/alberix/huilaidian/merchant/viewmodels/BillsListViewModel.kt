/*
 * Loads the merchant list into LiveData and builds a paged list of transaction bills. The merchant
 * load runs through apiLaunch and sets mrchList only when the response succeeds. Bill pages come
 * from a BillDataFactory given two callbacks: an initial load and a load-after. Each callback
 * calls service.billList through apiSync, dispatches the response's events and hands the list on.
 * The key it passes as the next page is a copy of the params with the page number raised, or null
 * to stop paging.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.bills.BillListParams
import com.alberix.huilaidian.merchant.apiservice.bills.BillListReq
import com.alberix.huilaidian.merchant.apiservice.bills.TransBill
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.contract.UiDismissLoading
import com.alberix.huilaidian.merchant.withNewPublic

import kotlinx.coroutines.Job

class BillsListViewModel : BaseViewModel() {

    companion object {
        /**
         * Used both as the request page size and as the threshold in hasMorePages.
         */
        private const val pageSize = 10

        /** 默认分页配置*/
        private val pageConfig = PagedList.Config.Builder().setPageSize(pageSize)
            .setPrefetchDistance(pageSize)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(pageSize)
            .build()
    }

    /**
     * Only loadMrchList assigns this, so isLoading never reflects bill page loads.
     */
    private var job: Job? = null

    val isLoading: Boolean
        get() = job?.isActive == true

    val mrchList by lazy { MutableLiveData<List<MrchInfo>>() }

    //获取商户信息列表
    fun loadMrchList() {
        job = apiLaunch {
            val req = MrchListReq()
            req.withNewPublic()
            val resp = service.mrchList(req)
            when (resp.isSuccess()) {
                true -> {
                    // A null body or list becomes an empty list, while a failed response leaves
                    // the previous value in place.
                    mrchList.value = resp.respBody?.mrchInfoList
                            ?: emptyList()
                }
                else -> {}
            }
        }
    }

    private var pagedList: LiveData<PagedList<TransBill>>? = null

    //分页查询
    fun queryBillList(refresh: Boolean, billParams: BillListParams): LiveData<PagedList<TransBill>>? {
        // The cached LiveData is returned as is unless refresh is set, so a changed billParams has
        // no effect without refresh.
        if (null == pagedList || refresh) {
            //重置参数
            //当前页数 可减 开始
            billParams.currentPage = 1.toString()
            //一页显示多少条 可减 开始
            billParams.pageSize = pageSize.toString()

            // The initial load decides whether more pages exist only by size < total. For example,
            // 10 items of 25 give page 2 as the next key.
            val factory = BillDataFactory(onInitial = { _, callback ->
                val page = billParams.currentPage?.toInt() ?: 1
                XLog.d("BillsListViewModel.queryBillList onInitial page == $page")
                val resp = apiSync {
                    val req = BillListReq().apply { reqBody = billParams }
                    req.withNewPublic()
                    service.billList(req)
                }
                if (resp != null) {//解析数据
                    resp.dispatchApiEvent(needPost = true)
                }

                val body = resp?.respBody

                val list = body?.billList ?: emptyList()
                //计算页数
                val size = list.size
                val total = body?.totalNum?.toInt() ?: 0

                val params = if (size < total) {
                    //还有下一页
                    billParams.copy(currentPage = (page + 1).toString())
                } else null//当前页或则下一页没有数据了

                uiEvent.postValue(UiDismissLoading)
                callback.onResult(list, null, params)
            }, onAfter = { params, callback ->
                //获取当前参数
                val param = params.key
                val page = param.currentPage?.toInt() ?: 1
                XLog.d("BillsListViewModel.queryBillList onAfter page == $page")
                val resp = apiSync {
                    val req = BillListReq().apply { reqBody = param }
                    req.withNewPublic()
                    service.billList(req)
                }
                if (resp != null) {//解析数据
                    resp.dispatchApiEvent(needPost = true)
                }

                val body = resp?.respBody

                val list = body?.billList ?: emptyList()
                //计算下一页的码
                val nextPage = page + 1
                val size = list.size
                val total = body?.totalNum?.toInt() ?: 0
                callback.onResult(list, if (hasMorePages(size, page, total)) {
                    // For page 2 with 10 items and a total of 25, 2*10 < 25 gives page 3 as the
                    // next key. Page 3 then returns 5 items and ends paging.
                    param.copy(currentPage = nextPage.toString())
                } else null)
            })
            // The first page load starts once this LiveData is observed, not here.
            pagedList = LivePagedListBuilder(factory, pageConfig).build()
        }
        return pagedList
    }

    //判断下一页是否还有
    private fun hasMorePages(size: Int, page: Int, total: Int): Boolean {
        // A page shorter than pageSize ends paging even if total reports more items.
        return if (size >= pageSize) {
            page * pageSize < total
        } else {
            false
        }
    }
}
