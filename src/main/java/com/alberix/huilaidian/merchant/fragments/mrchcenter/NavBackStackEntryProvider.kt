/*
 * Looks up the back stack entry for the given graph id on the fragment's NavController each time
 * it is called; the lookup throws if that id is not on the back stack.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavBackStackEntryProvider(private val fragment: Fragment, private val navGraphId: Int) : () -> NavBackStackEntry {
    override fun invoke(): NavBackStackEntry = fragment.findNavController().getBackStackEntry(navGraphId)
}
