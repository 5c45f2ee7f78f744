/*
 * Adapts two caller-supplied lambdas into a Paging source keyed by BillListParams: each created
 * source forwards initial and next-page loads to them, and they must call the given callbacks with
 * TransBill items and page keys.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

import com.alberix.huilaidian.merchant.apiservice.bills.BillListParams
import com.alberix.huilaidian.merchant.apiservice.bills.TransBill

internal class BillDataFactory(val onInitial: (PageKeyedDataSource.LoadInitialParams<BillListParams>, PageKeyedDataSource.LoadInitialCallback<BillListParams, TransBill>) -> Unit, val onAfter: (PageKeyedDataSource.LoadParams<BillListParams>, PageKeyedDataSource.LoadCallback<BillListParams, TransBill>) -> Unit) : DataSource.Factory<BillListParams, TransBill>() {
    override fun create(): DataSource<BillListParams, TransBill> {

        // A fresh anonymous source is built on every create() call, as Paging requires a new
        // instance after each invalidation.
        return object : PageKeyedDataSource<BillListParams, TransBill>() {
            override fun loadInitial(params: LoadInitialParams<BillListParams>, callback: LoadInitialCallback<BillListParams, TransBill>) {
                onInitial.invoke(params, callback)
            }

            override fun loadAfter(params: LoadParams<BillListParams>, callback: LoadCallback<BillListParams, TransBill>) {
                onAfter.invoke(params, callback)
            }

            /**
             * Only logs; the callback is not invoked, so no pages before the initial one are
             * delivered.
             */
            override fun loadBefore(params: LoadParams<BillListParams>, callback: LoadCallback<BillListParams, TransBill>) {
                println("BillDataFactory.loadBefore")
            }

        }
    }

}
