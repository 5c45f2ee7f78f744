/*
 * On each call, finds the fragment's NavController and returns its back stack entry for
 * navGraphId, which throws if that destination is absent.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavBackStackEntryProvider1(
    private val fragment: Fragment,
    private val navGraphId: Int,
) : () -> NavBackStackEntry {
    override fun invoke(): NavBackStackEntry {
        return fragment.findNavController().getBackStackEntry(navGraphId)
    }
}
