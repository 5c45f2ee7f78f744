/*
 * Supplies the pages of a ViewPager2 hosted by the given fragment: one merchant page per list
 * entry, or a single placeholder page when the list is empty. The item count and createFragment
 * must agree, so an empty list reports one page.
 */
package com.alberix.huilaidian.merchant.fragments.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchEmptyPageFragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchPageFragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchPageFragmentArgs

class PagerAdapter(
        private val mrchInfoList: List<MrchInfo>,
        fragment: Fragment
) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        if (mrchInfoList.isEmpty()) {
            return MrchEmptyPageFragment()

        }else{
            return MrchPageFragment().apply {
                // Each page gets only its position index; it must find its MrchInfo itself.
                arguments = MrchPageFragmentArgs(position).toBundle()
            }

        }
    }

    override fun getItemCount(): Int {
        if (mrchInfoList.size==0){
            return 1
        }else{
            return mrchInfoList.size
        }

    }
}
