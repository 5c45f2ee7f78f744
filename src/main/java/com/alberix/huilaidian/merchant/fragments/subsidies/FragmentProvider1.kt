/*
 * Wraps one Fragment as a no-argument function that returns that same instance on every call.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.fragment.app.Fragment

class FragmentProvider1(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
