/*
 * Makes the whole debit tile clickable: a tap opens the debit mini program only when the user has
 * at least one store, and otherwise shows a dialog asking them to contact the owner to bind one.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.popConfirmDialog

class HomeDebitFragment  : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun layoutResId(): Int {
        return R.layout.home_debit_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.onClick {
            // A missing user, a missing count or non-numeric text all become 0, so "3" gives 3 and
            // "abc" gives 0.
            val storeCount = getAppUserInfo()?.storeCount?.toIntOrNull() ?: 0
            if (storeCount == 0){
                popConfirmDialog(
                    dialogMessage = "请联系老板绑定门店",
                    confirmText = "确定"
                )
                // Exits only the click lambda, so the mini program is not started.
                return@onClick
            }
            UniUrl.DebitMain().startUniMP()
        }
    }

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return null
    }
}
