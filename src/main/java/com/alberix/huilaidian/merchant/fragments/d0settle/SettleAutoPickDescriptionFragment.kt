/*
 * Shows a screen inflated from fragment_settle_auto_pick_description and sets a Chinese toolbar
 * title.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init

class SettleAutoPickDescriptionFragment : BaseFragment() {
    override fun layoutResId(): Int = R.layout.fragment_settle_auto_pick_description

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated and is skipped when the toolbar is null.
        toolbar?.init {
            title = "自动提现设置说明"
        }
    }
}
