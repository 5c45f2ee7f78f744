/*
 * Supplies paging with a data source of subsidy limits keyed by Int; every create() call returns
 * the one instance passed in.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

class SubsidyLimitDataFactory(private val dataSource: DataSource<Int, SubsidyLimit>) : DataSource.Factory<Int, SubsidyLimit>() {
    override fun create(): DataSource<Int, SubsidyLimit> {
        return dataSource
    }
}
