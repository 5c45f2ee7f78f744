/*
 * Wraps two caller-supplied loaders into a paging DataSource.Factory of SettleFlow items keyed by
 * SettleFlowParams. Each create() returns a new PageKeyedDataSource that forwards loadInitial and
 * loadAfter to those loaders. The loaders fetch the data, and the keys they pass to the callbacks
 * drive further paging. Backward loading does nothing.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlow
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlowParams

class FlowDataFactory(
    private val onInitial: (
        params: PageKeyedDataSource.LoadInitialParams<SettleFlowParams>,
        callback: PageKeyedDataSource.LoadInitialCallback<SettleFlowParams, SettleFlow>
    ) -> Unit,
    private val onAfter: (
        params: PageKeyedDataSource.LoadParams<SettleFlowParams>,
        callback: PageKeyedDataSource.LoadCallback<SettleFlowParams, SettleFlow>
    ) -> Unit
) : DataSource.Factory<SettleFlowParams, SettleFlow>() {
    fun getInitialLoader() = onInitial
    fun getAfterLoader() = onAfter
    /**
     * Every source made here shares the same two loaders, so a source created after invalidation
     * loads through the same code.
     */
    override fun create(): DataSource<SettleFlowParams, SettleFlow> =
        object : PageKeyedDataSource<SettleFlowParams, SettleFlow>() {
            override fun loadAfter(
                params: LoadParams<SettleFlowParams>,
                callback: LoadCallback<SettleFlowParams, SettleFlow>
            ) {
                // The next page is loaded only if the loader calls the callback, with the key it
                // gives for the page after.
                getAfterLoader()(params, callback)
            }

            // Never calls the callback, so no pages are added before the initial page.
            override fun loadBefore(
                params: LoadParams<SettleFlowParams>,
                callback: LoadCallback<SettleFlowParams, SettleFlow>
            ) = Unit

            override fun loadInitial(
                params: LoadInitialParams<SettleFlowParams>,
                callback: LoadInitialCallback<SettleFlowParams, SettleFlow>
            ) {
                getInitialLoader()(params, callback)
            }
        }
}
