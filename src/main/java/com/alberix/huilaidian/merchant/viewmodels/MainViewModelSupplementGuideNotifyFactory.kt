/*
 * Function object that returns a fresh, empty OnceLiveData of MrchInfo on every call, so each
 * caller gets its own holder.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.OnceLiveData

internal object MainViewModelSupplementGuideNotifyFactory : () -> OnceLiveData<MrchInfo> {
    override fun invoke() = OnceLiveData<MrchInfo>()
}
