/*
 * Returns the fragment it was built with, for use as a view-model owner producer.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.fragment.app.Fragment

internal class FragmentViewModelOwner1(private val thisFragmentViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = thisFragmentViewModels
}
