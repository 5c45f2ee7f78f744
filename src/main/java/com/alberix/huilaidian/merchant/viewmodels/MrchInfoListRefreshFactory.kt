/*
 * Each invoke call returns a new OnceLiveData<Boolean> from its no-argument constructor.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.contract.OnceLiveData

/** 商户信息列表刷新信号。 */
object MrchInfoListRefreshFactory :(()->OnceLiveData<Boolean>) {
    override fun invoke()=OnceLiveData<Boolean>()
}
