/*
 * Holds LiveData shared by operator screens: a flag that asks for the operator list to be
 * refreshed, and store nodes for a tree adapter.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.contract.OnceLiveData

class OperatorGraphViewModel : BaseViewModel() {
    /**
     * 刷新操作员列表
     */
    val isRefreshOperatorList: OnceLiveData<Boolean> by lazy { OnceLiveData() }

    val storeInfos: MutableLiveData<List<com.chad.library.adapter.base.entity.node.BaseNode>> by lazy { MutableLiveData() }
}
