/*
 * Feeds a ViewPager2 with one SubsidiesLimitPageFragment per SubsidyLimit in the given list. Each
 * page gets its own entry as navigation arguments.
 */
package com.alberix.huilaidian.merchant.fragments.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.fragments.subsidieslimit.SubsidiesLimitPageFragment
import com.alberix.huilaidian.merchant.fragments.subsidieslimit.SubsidiesLimitPageFragmentArgs

internal class SubsidyLimitPagerAdapter(
    private val subsidyList:List<SubsidyLimit>,
    fragment: Fragment
) :FragmentStateAdapter(fragment){
    override fun createFragment(position: Int): Fragment {
        return with(SubsidiesLimitPageFragment()){
            // The position is an index into subsidyList, so it must stay below the list size.
            arguments = SubsidiesLimitPageFragmentArgs(subsidyList[position]).toBundle()
            this
        }
    }

    /**
     * An empty list gives no pages.
     */
    override fun getItemCount(): Int = subsidyList.size
}
