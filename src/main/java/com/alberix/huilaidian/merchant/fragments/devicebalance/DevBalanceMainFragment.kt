/*
 * Shows the merchant's accruing incentive balance and a paged list of incentive records, and opens
 * a record's detail screen on tap. The fragment-scoped view model fetches page 1 in onCreate, and
 * the load-more listener fetches later pages. Every result arrives through the myIncentiveBody
 * observer, which appends rows to incentiveList and tells the adapter which range was inserted.
 * currentPage, incentiveList and lastShownBody are fields, so they outlive the view and are shared
 * by the listener, the observer and refreshListData. A true isMainRefresh value from the
 * graph-scoped view model restarts loading from page 1.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveObj
import com.alberix.huilaidian.merchant.apiservice.devbalance.MyIncentiveBody
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.logW
import com.alberix.huilaidian.merchant.utils.onceLastObserve
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.DevBalanceViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.welvenia.android.uikit.toast

class DevBalanceMainFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.fragment_device_balance_main

    override fun getRealContentView(): View? {
        return requireView().findViewById<FrameLayout>(R.id.flToolbarContainer)
    }

    companion object {
        /**
         * Paging starts at 1, and the observer uses this value to tell a first-page result, which
         * replaces the list and balance, from a later page.
         */
        private const val FIRST_PAGE = 1
    }

    private val viewModel by fragmentViewModels<DevBalanceViewModel>()
    /**
     * A separate instance obtained for the graph R.id.dev_balance_graph; only its isMainRefresh
     * flag is read here.
     */
    private val graphViewModel by navGraphViewModels<DevBalanceViewModel>(R.id.dev_balance_graph)
    private var currentPage: Int = FIRST_PAGE
    /**
     * The last body the observer handled, compared by identity to spot a value delivered again.
     */
    private var lastShownBody: MyIncentiveBody? = null

    /**
     * Mutated in place and shared with the adapter, so each change must be followed by an adapter
     * notification.
     */
    private val incentiveList: ArrayList<IncentiveObj> = ArrayList()

    private val adapter by lazy {
        IncentiveListAdapter(incentiveList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.queryMyIncentive(FIRST_PAGE)
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.statusBarDarkMode(requireActivity().window)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "我的激励金"
            backgroundColor = Color.TRANSPARENT
            titleColor = Color.WHITE
            navigationIcon = R.drawable.uikit_icon_arrow_left_white
        }
        "bountyView".trackEvent()
        requireView().findViewById<TextView>(R.id.tvBalance)?.run {
            // Placeholder until the first body arrives.
            text = yuan2formatYuan(0.0)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            setOnLoadMoreListener {
                // Advanced before the query so the observer handles the result as a later page
                // rather than page 1.
                currentPage++
                viewModel.queryMyIncentive(currentPage)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.lvIncentiveList).apply {
            layoutManager = LinearLayoutManager(this@DevBalanceMainFragment.context)
            adapter = this@DevBalanceMainFragment.adapter
        }
        // it is the clicked position in incentiveList; a blank order number is logged and toasted
        // instead of navigating.
        adapter.onItemClickListener = {
            val orderNo = incentiveList[it].orderNo
            if (orderNo.isNullOrEmpty()) {
                toast(logW("流水号不能为null"))
            } else {
                val args = DevBalanceDetailFragmentArgs(orderNo)
                findNavController().navigate(R.id.action_to_devBalanceDetailFragment, args.toBundle())
            }
        }

        viewModel.myIncentiveBody.observe(viewLifecycleOwner, Observer<MyIncentiveBody> {
            // A recreated view receives the last body again; its rows are already in the list.
            if (it === lastShownBody) {
                if (currentPage == FIRST_PAGE) {
                    requireView().findViewById<TextView>(R.id.tvBalance)?.run {
                        text = yuan2formatYuan(it.accruingAmt)
                    }
                }
                // Passing incentiveList.size as the old size inserts nothing; the call only
                // restores the visibility of the list or the empty view.
                updateListUI(incentiveList, incentiveList.size)
                return@Observer
            }
            lastShownBody = it
            if (currentPage == FIRST_PAGE) {
                // A first-page result replaces rows left from an earlier load or refresh.
                incentiveList.clear()
                requireView().findViewById<TextView>(R.id.tvBalance)?.run {
                    text = yuan2formatYuan(it.accruingAmt)
                }
            }
            val records = it.incentiveList
            if (records.isNullOrEmpty()) {
                // No records ends paging; when the list is also empty this shows the empty view.
                updateListUI(incentiveList, 0)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            } else {
                val oldListSize = incentiveList.size
                incentiveList.addAll(records)
                // Example: 20 rows plus 5 new ones gives notifyItemRangeInserted(20, 5).
                updateListUI(incentiveList, oldListSize)
                //已加载全部数据时不再触发查询下一页
                if(incentiveList.size >= it.totalNum){
                    // Example: with totalNum 25 and 25 rows loaded, load-more stops.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }else{
                    // Per the SmartRefreshLayout API, this finishes after 500 ms, marked
                    // successful, with more data still available.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(500,true,false)
                }
            }
        })
        // refreshListData runs only for a true flag.
        graphViewModel.isMainRefresh.onceLastObserve(viewLifecycleOwner) { flag ->
            if (flag) {
                refreshListData()
            }
        }

    }

    private fun refreshListData() {
        // The list is cleared and notified before querying, so the empty list shows and the next
        // result is handled as page 1.
        currentPage = FIRST_PAGE
        incentiveList.clear()
        adapter.notifyDataSetChanged()
        viewModel.queryMyIncentive(currentPage)
    }

    private fun updateListUI(list: List<IncentiveObj>? = null, oldListSize: Int = 0) {
        // An empty or null list shows the empty layout and hides the list and refresh layout;
        // otherwise the reverse.
        if (list.isNullOrEmpty()) {
            (requireView().findViewById<CommonEmptyListLayout>(R.id.llListEmptyView)).run {
                visibility = View.VISIBLE
                (requireView().findViewById<RecyclerView>(R.id.lvIncentiveList)).run {
                    visibility = View.GONE
                }
                (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)).run {
                    visibility = View.INVISIBLE
                }
            }
        } else {
            (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)).run {
                visibility = View.VISIBLE
            }
            (requireView().findViewById<CommonEmptyListLayout>(R.id.llListEmptyView)).run {
                visibility = View.GONE
            }
            (requireView().findViewById<RecyclerView>(R.id.lvIncentiveList)).run {
                visibility = View.VISIBLE
                // Announces only the rows appended after oldListSize; with 0, the whole list
                // counts as new.
                this@DevBalanceMainFragment.adapter.notifyItemRangeInserted(oldListSize, list.size - oldListSize)
            }
        }
    }

}
