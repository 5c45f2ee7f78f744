/*
 * Supplies the paging library with the single operator DataSource given at construction, returning
 * that same instance from every create().
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.DataSource
import com.alberix.huilaidian.merchant.apiservice.operator.Operator

class OperatorDataFactory(private val dataSource: DataSource<Int, Operator>) : DataSource.Factory<Int, Operator>() {
    override fun create(): DataSource<Int, Operator> {
        return dataSource
    }
}
