package com.alberix.huilaidian.merchant.activities.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import com.alberix.huilaidian.merchant.contract.BaseActivity as ContractBaseActivity

/**
 * Base activity that also provides a main-thread coroutine scope.
 */
open class BaseActivity : ContractBaseActivity(), CoroutineScope by MainScope() {
}
