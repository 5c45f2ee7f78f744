/*
 * Function object returning the same wrapped fragment instance on every call.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.fragment.app.Fragment

class FragmentSelfProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
