/*
 * Builds page-keyed data sources for trade details, using a TradeListParams object as the page
 * key. Each data source forwards its initial and next-page loads to the two lambdas given to the
 * factory, and those lambdas fetch the data and invoke the paging callbacks.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListParams

/**
 * 账单分页加载的类工厂
 */
class TradeDataFactory(
    val onInitial: (PageKeyedDataSource.LoadInitialParams<TradeListParams>, PageKeyedDataSource.LoadInitialCallback<TradeListParams, TradeDetail>) -> Unit,
    val onAfter: (PageKeyedDataSource.LoadParams<TradeListParams>, PageKeyedDataSource.LoadCallback<TradeListParams, TradeDetail>) -> Unit
) :
    DataSource.Factory<TradeListParams, TradeDetail>() {

    /**
     * Every create() call makes a new data source, so paging gets a fresh instance after an
     * invalidation while the same lambdas keep loading.
     */
    override fun create(): DataSource<TradeListParams, TradeDetail> {
        return object : PageKeyedDataSource<TradeListParams, TradeDetail>() {
            override fun loadAfter(params: LoadParams<TradeListParams>, callback: LoadCallback<TradeListParams, TradeDetail>) {
                onAfter(params, callback)
            }

            override fun loadBefore(params: LoadParams<TradeListParams>, callback: LoadCallback<TradeListParams, TradeDetail>) {
                // Only logs and never invokes the callback, so no page before the initial one is
                // ever delivered.
                println("BillDataFactory.loadBefore")
            }

            override fun loadInitial(
                params: LoadInitialParams<TradeListParams>,
                callback: LoadInitialCallback<TradeListParams, TradeDetail>
            ) {
                onInitial(params, callback)
            }

        }
    }

}
