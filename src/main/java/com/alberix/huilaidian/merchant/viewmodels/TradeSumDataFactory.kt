/*
 * Adapts two caller-supplied lambdas into a Paging page-keyed data source, with
 * MerchantTradeSumReqParam as the page key and TradeSum as the item. Each source made by create()
 * forwards loadInitial and loadAfter params and callbacks unchanged to onInitial and onAfter.
 * Those lambdas do the fetching and must invoke the callback themselves.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

import com.alberix.huilaidian.merchant.apiservice.transflow.MerchantTradeSumReqParam
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSum

class TradeSumDataFactory(
    val onInitial: (
        params: PageKeyedDataSource.LoadInitialParams<MerchantTradeSumReqParam>,
        callback: PageKeyedDataSource.LoadInitialCallback<MerchantTradeSumReqParam, TradeSum>
    ) -> Unit,
    val onAfter: (
        params: PageKeyedDataSource.LoadParams<MerchantTradeSumReqParam>,
        callback: PageKeyedDataSource.LoadCallback<MerchantTradeSumReqParam, TradeSum>
    ) -> Unit
) :
    DataSource.Factory<MerchantTradeSumReqParam, TradeSum>() {

    /**
     * Paging calls create() again after invalidation, so each source is a fresh anonymous object
     * while the two lambdas are shared by all of them.
     */
    override fun create(): DataSource<MerchantTradeSumReqParam, TradeSum> {
        return object : PageKeyedDataSource<MerchantTradeSumReqParam, TradeSum>() {

            override fun loadInitial(
                params: LoadInitialParams<MerchantTradeSumReqParam>,
                callback: LoadInitialCallback<MerchantTradeSumReqParam, TradeSum>
            ) {
                onInitial(params, callback)
            }

            override fun loadAfter(
                params: LoadParams<MerchantTradeSumReqParam>,
                callback: LoadCallback<MerchantTradeSumReqParam, TradeSum>
            ) {
                onAfter(params, callback)
            }

            /**
             * Only logs and never invokes the callback, so no pages are loaded before the first
             * one.
             */
            override fun loadBefore(
                params: LoadParams<MerchantTradeSumReqParam>,
                callback: LoadCallback<MerchantTradeSumReqParam, TradeSum>
            ) {
                println("BillDataFactory.loadBefore")
            }

        }
    }


}
