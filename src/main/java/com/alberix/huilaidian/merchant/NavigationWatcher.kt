/*
 * Toggles a navigation view as fragments resume: it is shown for the home, me and message-center
 * pages, and hidden for other BaseFragment pages that report isNavigatePage. Fragments matching
 * neither leave its visibility as it was.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragment
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragment
import com.alberix.huilaidian.merchant.fragments.msg.MsgCenterFragment

class NavigationWatcher(private val navigationView: View):
    FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Compares exact classes, so subclasses of these three pages do not count as main pages.
     */
    private fun isMainPage(f: Fragment) = when(f.javaClass) {
        MainMeFragment::class.java,MsgCenterFragment::class.java,MainHomeFragment::class.java -> true
        else -> false
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        when {
            isMainPage(f) -> {
                navigationView.visibility = View.VISIBLE
            }
            f is BaseFragment && f.isNavigatePage() -> {
                navigationView.visibility = View.GONE
            }
        }
    }
}
