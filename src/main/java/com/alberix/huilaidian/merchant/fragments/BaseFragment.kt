package com.alberix.huilaidian.merchant.fragments

import com.alberix.huilaidian.merchant.ContainerActivity
import com.alberix.huilaidian.merchant.contract.BaseVM
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import net.welvenia.android.uikit.dialog.AlertDialogFragment

internal var modifyPwdDialog: AlertDialogFragment? = null

/**
 * The host must be ContainerActivity, or the cast throws. keyProducer runs only when the store is
 * first needed.
 */
inline fun <reified VM : BaseVM> BaseFragment.keyViewModels(
    noinline keyProducer: () -> String
):
        Lazy<VM> {
    val activity = requireActivity() as ContainerActivity
    return createViewModelLazy(VMCls = VM::class, storeProducer = {
        activity.getMerchantViewStore(keyProducer())
    }, factoryProducer = {
        activity.defaultViewModelProviderFactory
    })
}
