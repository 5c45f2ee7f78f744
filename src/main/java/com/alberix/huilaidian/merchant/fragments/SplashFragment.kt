/*
 * Splash screen fragment that shows R.layout.splash_fragment and holds a SplashViewModel scoped to
 * itself.
 */
package com.alberix.huilaidian.merchant.fragments

import androidx.fragment.app.viewModels
import com.alberix.huilaidian.merchant.R

class SplashFragment : BaseFragment() {

    private val viewModel: SplashViewModel by viewModels()
    override fun layoutResId(): Int = R.layout.splash_fragment
}
