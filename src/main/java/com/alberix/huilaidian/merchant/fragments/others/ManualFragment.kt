/*
 * Displays a manual screen. BaseFragment inflates the layout that layoutResId returns, and once
 * the view exists the toolbar, if there is one, gets a fixed title.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.ManualViewModel

class ManualFragment : BaseFragment() {

    private val viewModel: ManualViewModel by fragmentViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toolbar is nullable, so the title is set only when BaseFragment supplies a toolbar.
        toolbar?.init {
            title = "使用手册"
        }
    }

    override fun layoutResId(): Int = R.layout.manual_fragment
}
