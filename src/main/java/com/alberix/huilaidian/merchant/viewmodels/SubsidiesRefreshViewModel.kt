/*
 * Holds one isRefresh flag that observers watch through OnceLiveData.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.contract.OnceLiveData

class SubsidiesRefreshViewModel : BaseViewModel() {

    val isRefresh by lazy { OnceLiveData<Boolean>() }

}
