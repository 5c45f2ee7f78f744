package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.contract.OnceLiveData

class SubsidiesRefreshViewModel : BaseViewModel() {

    private val isRefresh by lazy { OnceLiveData<Boolean>() }


    /**
     * Callers share this one lazily created instance.
     */
    fun getIsRefresh(): OnceLiveData<Boolean> = isRefresh

}
