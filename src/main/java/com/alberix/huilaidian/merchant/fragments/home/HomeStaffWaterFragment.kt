/*
 * Shows a staff member's trade-water list in a RecyclerView and lets a tapped row open its detail
 * page. One lazily built adapter is kept for the fragment's whole life. Each time the view is
 * created, the adapter is attached and the list LiveData from MainViewModel is observed. Every
 * emission fills the adapter. It also switches the layout between the list and its no-data panel,
 * and shows or hides a bottom tip owned by the host activity.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chengshipay.chengbao.R as ChengbaoR
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HomeStaffWaterFragment : BaseFragment() {

    /**
     * Set in onViewCreated, so reading it before the first view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Lazy, so one adapter and its listeners serve every view this fragment creates. Its
     * list-changed listener skips the view update when no view exists.
     */
    private val mAdapter: HomeWaterListAdapter by lazy {
        HomeWaterListAdapter().apply {
            this.setHasStableIds(true)

            // 回填数据判断是无数据
            this.onCurrentListChangedListener = { _, currentList ->
                if (currentList == null || currentList.isEmpty()) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        ?.setEnableLoadMore(false)
                }
            }
            // A null row or null id still calls goWaterDetail, with an empty id.
            onItemClickListener = {
                goWaterDetail(it?.tradeWaterId ?: "")
            }
        }
    }

    /**
     * Builds a FlowDetail route for the given id and starts it through UniUrl.
     */
    fun goWaterDetail(tradeWaterId: String) {
        UniUrl.FlowDetail(tradeWaterId).startUniMP()
    }

    /**
     * Back always goes to the home screen instead of popping this fragment.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit) = {
        launchHome()
    }

    override fun layoutResId(): Int = R.layout.fragment_home_staff_water

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = cacheMainViewModel()

        requireView().findViewById<RecyclerView>(R.id.recyclerStaffWater)
            ?.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerStaffWater)
            .adapter = mAdapter

        // Pull-to-refresh stays off. finishRefresh in the observer only ends a refresh that is
        // already running.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableRefresh(false)

        // If getStaffHomeWater returns null, nothing is observed and every panel keeps its layout
        // visibility. The observer is bound to viewLifecycleOwner, so requireView inside it has a
        // view to return.
        viewModel.getStaffHomeWater()?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                ?.finishRefresh(500)
            mAdapter.submitList(it)

            // The default placeholder is hidden after the first emission, whether or not any data
            // came back.
            requireView().findViewById<LinearLayout>(R.id.llDefaultList).visibility = View.GONE
            if (it == null || it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
                // The bottom tip is hidden in both the host activity and this layout; the host's
                // tip is shown again when data returns.
                requireActivity().findViewById<View?>(ChengbaoR.id.imStaffBottomTip)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imStaffBottomTip)?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                requireActivity().findViewById<View?>(ChengbaoR.id.imStaffBottomTip)?.visibility = View.VISIBLE
            }
        })
    }

    override fun useStatusBarUtil(): Boolean = false
}
