/*
 * Adapts a paged list of HomeWaterList items to the Android Paging library, using
 * HomeWaterListReqParam objects as page keys. Each create() call builds a new PageKeyedDataSource,
 * which the library needs after a data source is invalidated. The first page and each following
 * page are loaded by handing the library's params and callback to the two lambdas passed to the
 * constructor.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReqParam

class HomeWaterDataFactory(
    val onInitial: (PageKeyedDataSource.LoadInitialParams<HomeWaterListReqParam>, PageKeyedDataSource.LoadInitialCallback<HomeWaterListReqParam, HomeWaterList>) -> Unit = { _, _ -> },
    val onAfter: (PageKeyedDataSource.LoadParams<HomeWaterListReqParam>, PageKeyedDataSource.LoadCallback<HomeWaterListReqParam, HomeWaterList>) -> Unit = { _, _ -> }
) : DataSource.Factory<HomeWaterListReqParam, HomeWaterList>() {
    override fun create(): DataSource<HomeWaterListReqParam, HomeWaterList> {
        return object : PageKeyedDataSource<HomeWaterListReqParam, HomeWaterList>() {
            override fun loadAfter(params: LoadParams<HomeWaterListReqParam>, callback: LoadCallback<HomeWaterListReqParam, HomeWaterList>) {
                // The data source keeps no state of its own. The key for the next page is whatever
                // key the lambda passes to the callback.
                onAfter.invoke(params, callback)
            }

            override fun loadBefore(params: LoadParams<HomeWaterListReqParam>, callback: LoadCallback<HomeWaterListReqParam, HomeWaterList>) {
                // The callback is never invoked here, so no pages are loaded before the initial
                // one.
                println("BillDataFactory.loadBefore")
            }

            override fun loadInitial(params: LoadInitialParams<HomeWaterListReqParam>, callback: LoadInitialCallback<HomeWaterListReqParam, HomeWaterList>) {

                onInitial.invoke(params, callback)
            }
        }
    }
}
