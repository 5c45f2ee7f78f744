/*
 * Replaces the stock fragment navigator of a NavHostFragment with one that fills in transition
 * animations and, for chosen deep links, swaps fragments by hand. Callers register deep-link
 * strings and shared NavAnimations. On each navigate the inner navigator checks the destination
 * against those links. It then either rebuilds the NavOptions with resolved animations and
 * delegates to FragmentNavigator, or removes and re-adds the destination's fragment by tag. Both
 * setters should run before navigation so their state is seen.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.alberix.huilaidian.merchant.R

class MyNavHostFragment : NavHostFragment() {

    /**
     * Uses this fragment's own view id as the container, falling back to the layout's fixed id
     * when none was assigned (0 or View.NO_ID).
     */
    private fun getContainerId(): Int {
        val id = this.id
        return if (id == 0 || id == View.NO_ID) {
            R.id.nav_host_fragment_container
        } else id
    }



    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return MyFragmentNavigator(requireContext(), childFragmentManager, getContainerId())
    }
    private val specialDeepLinks = mutableListOf<String>()
    /**
     * Each call reparses every registered string into a Uri and matches it against the
     * destination's deep links; with an empty list the result is false.
     */
    private fun FragmentNavigator.Destination.isNeedSpecialHandle(): Boolean {
        return specialDeepLinks.map { Uri.parse(it) }.any { hasDeepLink(it) }
    }
    @Navigator.Name("fragment")
    private inner class MyFragmentNavigator(context: Context, val manager: FragmentManager, val containerId: Int) :
        FragmentNavigator(context, manager, containerId) {
        /**
         * Resolves one animation through the NavOptions getter built from propertyName, e.g.
         * "popEnterAnim" becomes getPopEnterAnim. Null options or 0 give -1. A value of -1 is
         * replaced by the matching NavAnimations field, or -1 if that is unset. Any other id
         * passes through, and a failed reflective lookup also gives -1.
         */
        private fun handleDefaultAnim(
            navOptions: NavOptions?,
            propertyName: String
        ): Int = try {
            val getterName = "get${propertyName[0].uppercaseChar()}${propertyName.substring(1)}"
            val getNavOptionAnimPropertyMethod = NavOptions::class.java.getMethod(getterName)
            Log.d(
                "MyFragmentNavigator",
                "handleDefaultAnim--$propertyName: navOptions中设置的动画 ==${" "}${navOptions?.toAnimString()}"
            )
            // 0: no animation; -1: fall back to the common animations; otherwise use the given one
            if (navOptions == null || getNavOptionAnimPropertyMethod.invoke(navOptions) == 0)
                -1
            else
                if (getNavOptionAnimPropertyMethod.invoke(navOptions) == -1)
                (
                        this@MyNavHostFragment.navAnimations?.run {
                            this::class.java.getMethod(getterName).invoke(this) as? Int
                        }) ?: -1
                else
                    getNavOptionAnimPropertyMethod.invoke(navOptions) as? Int ?: -1
        } catch (e: Exception) {
            Log.e("MyFragmentNavigator", "handleDefaultAnim: ", e)
            -1
        }
       private  fun NavOptions.toAnimString(): String {
           return "NavOptions(mEnterAnim=$enterAnim${" ," +
                    " mExitAnim=$exitAnim"}${" ," +
                    " mPopEnterAnim=$popEnterAnim"}${" ," +
                    " mPopExitAnim=$popExitAnim )"}"
        }
        override fun navigate(
            destination: Destination,
            args: Bundle?,
            navOptions: NavOptions?,
            navigatorExtras: Navigator.Extras?
        ): NavDestination? =
            if (destination.isNeedSpecialHandle().not()) {
                // Copies single-top and pop-up-to from the incoming options, defaulting to false
                // and -1 when there are none, so only the animations change.
                val newNavOptionsBuilder = NavOptions.Builder()
                    .setEnterAnim (handleDefaultAnim(navOptions, ENTER_ANIM))
                    .setExitAnim (handleDefaultAnim(navOptions, EXIT_ANIM))
                    .setPopEnterAnim (handleDefaultAnim(navOptions, POP_ENTER_ANIM))
                    .setPopExitAnim (handleDefaultAnim(navOptions, POP_EXIT_ANIM))
                    .setLaunchSingleTop(navOptions?.shouldLaunchSingleTop() ?: false)
                    .setPopUpTo(
                        navOptions?.popUpToId ?: -1,
                        navOptions?.isPopUpToInclusive() ?: false
                    )
                val assembledNavOptions = newNavOptionsBuilder.build()
                Log.d(
                    "MyFragmentNavigator",
                    "navigate: 处理后的动画 == ${assembledNavOptions.toAnimString()}"
                )
                Log.d(
                    "MyFragmentNavigator",
                    "默认动画 == ${this@MyNavHostFragment.navAnimations}"
                )
                super.navigate(destination, args, assembledNavOptions, navigatorExtras)
            } else {
                println("需要特殊处理的 $destination")
                // The destination label serves as the fragment tag, so an earlier instance with
                // the same label is found and removed before the new one is added.
                val clsName = destination.label?.toString()
                val navDestFragment: Fragment? = manager.findFragmentByTag(clsName)
                manager.beginTransaction().apply {
                    if (navDestFragment != null) {
                        println("移除Fragment")
                        this.remove(navDestFragment)
                    }
                    println("添加Fragment ")
                    this.add(
                        containerId,
                        Class.forName(destination.className) as Class<out Fragment>,
                        args,
                        clsName
                    )
                }.commit()

                // Null tells the NavController that no destination was added to its back stack.
                null
            }
    }
    /**
     * Plain strings are appended without a duplicate check. Resource strings are resolved with
     * requireContext, so the fragment must be attached, and are added only if absent.
     */
    fun setSpecialDeepLinks(deepLinks: List<String>? = null, @StringRes deepLinksRes: List<Int>? = null) {
        deepLinks?.let(this.specialDeepLinks::addAll)
        deepLinksRes?.map { requireContext().getString(it) }
            ?.forEach {
                if (it !in this.specialDeepLinks) {
                    this.specialDeepLinks.add(it)
                }
            }
    }
    private var navAnimations: NavAnimations? = null

    /**
     * Each call replaces the shared animations with a fresh instance configured by the lambda;
     * fields left null fall back to -1.
     */
    fun setCommonNavAnimations(navAnimationsInit: NavAnimations.() -> Unit) {
        navAnimations = NavAnimations().apply(navAnimationsInit)
    }
    /**
     * These names must match property names on both NavOptions and NavAnimations, because
     * handleDefaultAnim derives getter names from them.
     */
    private companion object {
        const val ENTER_ANIM = "enterAnim"
        const val EXIT_ANIM = "exitAnim"
        const val POP_ENTER_ANIM = "popEnterAnim"
        const val POP_EXIT_ANIM = "popExitAnim"
    }
}
