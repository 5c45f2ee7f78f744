/*
 * Factory object that creates a new, empty OnceLiveData of String each time it is invoked.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.contract.OnceLiveData

internal object MainViewModelSecretKeyFactory : () -> OnceLiveData<String> {
    override fun invoke() = OnceLiveData<String>()
}
