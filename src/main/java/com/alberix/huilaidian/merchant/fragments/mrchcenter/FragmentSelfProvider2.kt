/*
 * Each invocation returns the one fragment passed in at construction.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.fragment.app.Fragment

class FragmentSelfProvider2(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
