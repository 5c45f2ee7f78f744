package com.alberix.huilaidian.merchant.utils

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment

/** Shows the dialog over the fragment (in its child fragment manager). */
fun DialogFragment.show(fragment: Fragment) = show(fragment.childFragmentManager, javaClass.simpleName)

@JvmName("showIn")
fun show(dialog: DialogFragment, fragment: Fragment) = dialog.show(fragment)

/** Sends the app to the background by opening the phone's home screen (back on a top page). */
fun Fragment.launchHome() {
    startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

@JvmName("launchHomeFrom")
fun launchHome(fragment: Fragment) = fragment.launchHome()

fun Fragment.getCurrentDestination(): NavDestination? = NavHostFragment.findNavController(this).currentDestination

/** Label of the page shown before the current one, "" when there is none. */
fun Fragment.getLastPage(): String =
    NavHostFragment.findNavController(this).previousBackStackEntry?.destination?.label?.toString() ?: ""

@JvmName("getLastPageOf")
fun getLastPage(fragment: Fragment): String = fragment.getLastPage()
