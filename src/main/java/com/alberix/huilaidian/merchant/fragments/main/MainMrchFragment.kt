/*
 * Shows the merchant center: a ViewPager2 carousel of merchant cards built from
 * MainViewModel.mrchInfoList. The view model is scoped to the main_graph back stack entry, so the
 * list and page index are shared across that graph. On view creation the pager is given its
 * clipping, margins and transformers, and then the list is observed. Each emission rebuilds the
 * adapter and restores savedIndex, then runs at most one of two per-user, persisted one-shot
 * jumps: to a merchant needing rectification, or to a guide target. A refresh signal resets the
 * index, clears key stores and queries again.
 */
package com.alberix.huilaidian.merchant.fragments.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.observe
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusDoing
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.putUserAttachAttributes
import com.alberix.huilaidian.merchant.utils.setSafeValue
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.KeyControllerViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.widget.TriFloatMenu
import com.alberix.huilaidian.merchant.apiservice.wxauth.IApplyShowPosition
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.dialogs.WxAuthApplyDialogFragment
import com.alberix.huilaidian.merchant.viewmodels.WxApplyShowViewModel
import net.welvenia.android.uikit.onClick

class MainMrchFragment : BaseFragment() {

    /**
     * Resolved lazily because the NavController is only reachable once the fragment is attached.
     * getBackStackEntry throws if main_graph is not on the back stack.
     */
    private val backStackEntry: NavBackStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.main_graph)
    }

    /**
     * Uses the graph entry's store and factory rather than the fragment's own. The model therefore
     * outlives this fragment while main_graph stays on the back stack.
     */
    private val mainViewModelLazy = createViewModelLazy(
        MainViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelProviderFactory }
    )

    private val mainViewModel get() = mainViewModelLazy.value

    private val wxApplyShowViewModel: WxApplyShowViewModel by fragmentViewModels()

    /**
     * Every write is mirrored into mrchPageIndex so that observers of the shared model follow the
     * visible page. This touches mainViewModel, so it must only be set while the fragment is
     * attached.
     */
    private var savedIndex = 0
        set(value) {
            field = value
            mainViewModel.mrchPageIndex.value = value
        }

    private var mFloatMenu: TriFloatMenu? = null

    /**
     * Index 0 with 3 items shows "1/3". With size 0 the label becomes INVISIBLE, which keeps its
     * layout space, and savedIndex is left unchanged.
     */
    @SuppressLint("SetTextI18n")
    private var updatePageIndex: (index: Int, size: Int) -> Unit = { index, size ->
        if (size > 0) {
            savedIndex = index
            requireView().findViewById<TextView>(R.id.tvPageIndex)?.apply {
                visibility = View.VISIBLE
            }?.text = "${index + 1}/$size"
        } else {
            requireView().findViewById<TextView>(R.id.tvPageIndex)?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A single lazily created instance, so onDestroy can unregister the same object that was
     * registered. With no adapter the count falls back to 0 and the label is hidden.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndex(
                    position,
                    requireView().findViewById<ViewPager2>(R.id.viewPager)?.adapter?.itemCount ?: 0
                )
            }
        }
    }

    // Stored per user as a JSON boolean
    private var autoRectify: Boolean? = null
        get() {
            // Reads storage on every access and never uses the backing field. A missing store, a
            // missing "<usrNo>&autoRectify" entry or unparsable JSON all yield null.
            val preferences = mmkv() ?: return null
            val string = preferences.getString("${getAppUserInfoOrEmpty().usrNo}&autoRectify", null)
                ?: return null
            return try {
                Gson().fromJson(string, Boolean::class.javaObjectType)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // A null value is persisted as false. If mmkv() returns null, nothing is stored, and
            // the next read returns null.
            mmkv()?.let { preferences ->
                val editor = preferences.edit()
                editor.putUserAttachAttributes("autoRectify", value ?: false)
                editor.apply()
            }
            field = value
        }

    private var hadAutoGuided: Boolean? = null
        get() {
            // Same lookup as autoRectify, keyed by "<usrNo>&hadAutoGuided"; any failure reads as
            // null.
            val preferences = mmkv() ?: return null
            val string = preferences.getString("${getAppUserInfoOrEmpty().usrNo}&hadAutoGuided", null)
                ?: return null
            return try {
                Gson().fromJson(string, Boolean::class.javaObjectType)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // Null is persisted as false. Without a store the write is silently skipped.
            mmkv()?.let { preferences ->
                val editor = preferences.edit()
                editor.putUserAttachAttributes("hadAutoGuided", value ?: false)
                editor.apply()
            }
            field = value
        }

    /**
     * Jumps without animation to the first merchant whose rectifyStatus is "1" and whose status is
     * not "doing"; a null status counts as not doing. If nothing matches, the page is left
     * unchanged.
     */
    private fun autoMrchRectify(mrchList: List<MrchInfo>) {
        mrchList.forEachIndexed { index, mrc ->
            val isDoing = mrc.mrchStatus?.run { mrchStatusDoing() } ?: false
            if (mrc.rectifyStatus == "1" && !isDoing) {
                requireView().findViewById<ViewPager2>(R.id.viewPager)
                    ?.setCurrentItem(index, false)
                return
            }
        }
    }

    private fun autoMrchGuide(mrchList: List<MrchInfo>) {
        // A flag counts as unfinished when it is absent or when storage is unavailable.
        val centerGuide =
            mmkv()?.getBoolean(GuideConfig.getCenterGuideKey1(), false) ?: false
        val centerGuide2 =
            mmkv()?.getBoolean(GuideConfig.getCenterGuideKey2(), false) ?: false
        var index = mainViewModel.currentIndex

        //商户引导
        if (index > 0 && (!centerGuide || !centerGuide2)) {
            // Picks the target from the guide state. Both unfinished selects lastMrchPair, only
            // the first selects selectedPair, only the second selects statusPair, and a null pair
            // gives 0. Example: with centerGuide true, centerGuide2 false and statusPair (2, …),
            // the pager moves to page 2.
            index = when {
                !centerGuide && !centerGuide2 -> {
                    mainViewModel.lastMrchPair?.first ?: 0
                }
                !centerGuide -> {
                    mainViewModel.selectedPair?.first ?: 0
                }
                !centerGuide2 -> {
                    mainViewModel.statusPair?.first ?: 0
                }
                else -> 0
            }

            requireView().findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(index, false)

            // getOrNull posts null when the chosen index lies beyond the list.
            mainViewModel.supplementGuideNotify.value = mrchList.getOrNull(index)
        }
    }

    override fun enableCacheView(): Boolean = false

    override fun layoutResId(): Int = R.layout.fragment_main_mrch

    override fun getRealContentView(): View? =
        requireView().findViewById<FrameLayout>(R.id.lineToolbar)

    /**
     * Back leaves for the home screen instead of popping this destination.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? = {
        this@MainMrchFragment.launchHome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the flags are in place before onViewCreated issues the first query.
        mainViewModel.apply {
            showLoading = false
            loadingAllowIntercept = true
        }
    }

    @SuppressLint("SetTextI18n", "RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar(view)

        val space = getDpInt(15)
        val pageMargin = getDpInt(10)
        // Turning clipping off on both the container and the pager lets neighbouring cards draw
        // outside the current page's bounds.
        requireView().findViewById<LinearLayout>(R.id.llMrchContent)?.apply {
            clipChildren = false
        }
        requireView().findViewById<ViewPager2>(R.id.viewPager)?.apply {
            clipChildren = false
        }
        // Keeps two pages bound on each side, so the peeking neighbours are already laid out.
        requireView().findViewById<ViewPager2>(R.id.viewPager)?.offscreenPageLimit = 2

        (requireView().findViewById<ViewPager2>(R.id.viewPager)?.layoutParams
                as ViewGroup.MarginLayoutParams?)?.apply {
            // Each side gets 15dp + 10dp = 25dp. Together with the 15dp MarginPageTransformer gap,
            // this is how much of the adjacent cards stays visible.
            leftMargin = space + pageMargin
            rightMargin = leftMargin
        }

        requireView().findViewById<ViewPager2>(R.id.viewPager)
            ?.registerOnPageChangeCallback(pageChangeCallback)
        val transform = CompositePageTransformer()
        transform.addTransformer(MrchScaleInTransformer())
        transform.addTransformer(MarginPageTransformer(space))
        requireView().findViewById<ViewPager2>(R.id.viewPager)?.setPageTransformer(transform)

        mainViewModel.mrchInfoList.observe(viewLifecycleOwner) { mrchList ->
            updatePageIndex(savedIndex, mrchList.size)
            requireView().findViewById<ViewPager2>(R.id.viewPager)?.adapter = PagerAdapter(mrchList,
                this@MainMrchFragment)
            requireView().findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(savedIndex, false)

            // autoRectify takes priority and is reset to false after use. The guide only runs
            // while hadAutoGuided is not yet true, so each fires once per user across emissions.
            if (autoRectify == true) {
                autoMrchRectify(mrchList)
                autoRectify = false
            } else if(hadAutoGuided != true){
                autoMrchGuide(mrchList)
                hadAutoGuided = true
            }

        }

        mainViewModel.mrchInfoListRefresh.observe(viewLifecycleOwner) { refresh ->
            if (refresh) {
                // The activity-scoped view models are looked up on each refresh through the
                // activity's store. This yields the instances shared with other screens.
                val activityViewModel = createViewModelLazy(
                    ActivityViewModel::class,
                    { requireActivity().viewModelStore },
                    { requireActivity().defaultViewModelProviderFactory }
                ).value
                activityViewModel.homePageRefresh.value = true

                // Resetting savedIndex also resets mrchPageIndex through the setter. The following
                // setCurrentItem is animated, unlike the other jumps.
                savedIndex = 0
                requireView().findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(0)

                val keyControllerViewModel = createViewModelLazy(
                    KeyControllerViewModel::class,
                    { requireActivity().viewModelStore },
                    { requireActivity().defaultViewModelProviderFactory }
                ).value
                keyControllerViewModel.clearStores()

                mainViewModel.loadingLiveData.setSafeValue(android.util.Pair(true, true))
                // Passes true for a forced reload after the loading indicator has been raised.
                mainViewModel.queryMrchList(true)
            }
        }

        // With no arguments bundle, the default argument values are used.
        val args = arguments?.let { MainMrchFragmentArgs.fromBundle(it) } ?: MainMrchFragmentArgs()
        mainViewModel.queryMrchList(args.refresh)
        // 从首页微信认证悬浮框进入时，显示商户中心的认证提醒
        if (args.wxAuthOrigin == WxAuthOrigin.HOME) {
            wxApplyShowViewModel.showInfo.observe(viewLifecycleOwner) { (_, param) ->
                if (!param.isNotShow) WxAuthApplyDialogFragment().apply {
                    showParam = param.copy(wxAuthOrigin = args.wxAuthOrigin)
                }.show(childFragmentManager, "wxAuthApply")
            }
            wxApplyShowViewModel.queryApplyShow(IApplyShowPosition.MRCH_CENTER.code)
        }

        // Reapplies the saved page once setup is done, without animation.
        requireView().findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(savedIndex,
            false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is already gone when the tab is left for another (onDestroyView came first).
        view?.findViewById<ViewPager2>(R.id.viewPager)
            ?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the status bar returns to dark mode when this screen comes
        // back to the front.
        activity?.let {
            StatusBarUtil.statusBarDarkMode(it.window)
        }

    }

    override fun bottomNavViewShown(): Boolean = true

    override fun getNavigationBarColor(): Int {
        return Color.WHITE
    }

    private fun initToolbar(parent: View) {
        // Operators get a different menu resource from other users. The popup is kept in
        // mFloatMenu so the click handler can anchor it below rightAction.
        val popupMenu =
            TriFloatMenu(parent.context)
        //每个角色拥有不同菜单
        popupMenu.inflate(
            if (getAppUserInfoOrEmpty().isOperator()) {
                R.menu.main_mrch_page_menus_operator
            } else {
                R.menu.main_mrch_page_menus
            }
        )
        popupMenu.setFocusable(true)
        this@MainMrchFragment.mFloatMenu = popupMenu

        requireView().findViewById<ImageView>(R.id.rightAction)?.apply {
            onClick { mFloatMenu?.showAsDropDown(this@apply) }
        }
    }

}
