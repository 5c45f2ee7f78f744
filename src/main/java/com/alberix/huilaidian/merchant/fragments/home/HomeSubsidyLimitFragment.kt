/*
 * Shows subsidy-limit cards in a horizontally paged ViewPager2 and hides the whole fragment view
 * when the activity-shared view model reports no merchant entries. onViewCreated sets up the pager
 * with no clipping, two offscreen pages and a margin transformer, then gives it an adapter over
 * the mutable data list. It then starts querySubsidyLimit and observes subsidyLimitData; each
 * non-empty result refills that list and installs a new adapter. Every page selection calls
 * initPageParams, so the pager's side margins change with the current position.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.viewmodels.SubsidyLimitViewModel

class HomeSubsidyLimitFragment : BaseFragment() {
    companion object {
        /**
         * Gap in pixels between pages. The transformer uses it, and initPageParams also adds it to
         * each side margin.
         */
        val pageMargin = getDpInt(8)
    }

    /**
     * Scoped to the host activity, so fragments of that activity that ask for
     * SubsidyLimitViewModel this way share one instance and its subsidyLimitData.
     */
    private val viewModel by activityViewModels<SubsidyLimitViewModel>()

    private val mutableData = mutableListOf<SubsidyLimit>()

    /**
     * Returns the same list object, not a copy. Adapters are built on it, and the observer clears
     * and refills it in place.
     */
    public val data: MutableList<SubsidyLimit>
        get() {
            return mutableData
        }

    /**
     * Lazy, so one instance is created on first registration. Its handlers call requireView, so
     * they only work while the fragment's view exists.
     */
    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when(state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        val curIndex = requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val viewPager = requireView().findViewById<ViewPager2?>(R.id.viewPager)
                // Reads the adapter's current count at selection time, so it follows whichever
                // adapter the observer last installed; it falls back to 0 when the pager or
                // adapter is missing.
                val itemCount = viewPager?.adapter?.itemCount ?: 0
                initPageParams(itemCount, position)
            }
        }
    }

    // Outer pages get a narrower inset so the first and last cards sit closer to the edge
    public fun initPageParams(pageSize:Int, index:Int) {
        // Example with three pages: index 0 gets 7dp left and 15dp right, index 1 gets 15dp on
        // both sides, and index 2 gets 15dp left and 7dp right. A single page gets 7dp on both
        // sides. pageMargin is added to each of these.
        val rightPadding = if(pageSize == 1) {
            getDpInt(7)
        }else {
            if(index == pageSize - 1) {
                getDpInt(7)
            }else {
                getDpInt(15)
            }
        }

        val leftPadding = if(pageSize == 1) {
            getDpInt(7)
        }else {
            if(index == 0) {
                getDpInt(7)
            }else {
                getDpInt(15)
            }
        }

        val params = requireView().findViewById<ViewPager2?>(R.id.viewPager)?.layoutParams as ViewGroup.MarginLayoutParams?
        params?.leftMargin = leftPadding + pageMargin
        params?.rightMargin = rightPadding + pageMargin
        // Assigning the params back makes the view lay itself out again with the new margins. When
        // the pager is absent, the null-safe calls skip all of this.
        requireView().findViewById<ViewPager2?>(R.id.viewPager)?.layoutParams = params
    }

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_subsidy_limit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With clipping off on the container and the pager, neighbouring pages can draw outside
        // the pager's bounds next to the current card.
        requireView().findViewById<LinearLayout>(R.id.ll_container).clipChildren = false
        requireView().findViewById<ViewPager2?>(R.id.viewPager)?.clipChildren = false
        // Keeps two pages on each side of the current one laid out, so they are ready while
        // scrolling.
        requireView().findViewById<ViewPager2?>(R.id.viewPager)?.offscreenPageLimit = 2
        requireView().findViewById<ViewPager2?>(R.id.viewPager)?.registerOnPageChangeCallback(pageChangeCallback)

        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(pageMargin))
        requireView().findViewById<ViewPager2?>(R.id.viewPager)?.setPageTransformer(compositePageTransformer)

        // data may already hold entries when the view is recreated for the same fragment instance,
        // for example after returning from the back stack.
        requireView().findViewById<ViewPager2?>(R.id.viewPager)?.adapter = SubsidyLimitPagerAdapter(data, this)

        // Applies first-page margins before any selection callback has run.
        initPageParams(data.size, 0)

        requireView().findViewById<TextView>(R.id.more).onClick {
            findNavController().navigate(R.id.action_to_subsidiesLimitListFragment)
        }

        viewModel.querySubsidyLimit()

        viewModel.subsidyLimitData.observe(this.viewLifecycleOwner) {
            // On a null or empty list, only the root view is hidden; data and the current adapter
            // keep their previous contents.
            if(it.mercInfoList.isNullOrEmpty()) {
                view.visibility = View.GONE
            }else {
                // A null totalCount counts as 0. A total of 4 shows the "more" link, and 3 or
                // fewer hides it.
                requireView().findViewById<TextView>(R.id.more).visibility = if((it.totalCount?.toInt() ?: 0) > 3){
                    View.VISIBLE
                }else {
                    View.GONE
                }
                view.visibility = View.VISIBLE
                data.clear()
                data.addAll(it.mercInfoList ?: emptyList())

                // A new adapter is built over the refilled list on every non-empty emission.
                requireView().findViewById<ViewPager2>(R.id.viewPager)?.adapter = SubsidyLimitPagerAdapter(data, this)
            }
        }
    }

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return null
    }
}
