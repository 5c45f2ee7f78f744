/*
 * Shows a paged list of subsidy limits with toolbar search by merchant name, pull-to-refresh and
 * tap-through to a detail screen. Every load goes through querySubsidyLimit, which sets the
 * request filter, observes the LiveData the view model returns and passes each page list to
 * updateView. updateView switches between the list and the empty placeholder and hands the data to
 * the adapter. The isFirst flag lets only the first onViewCreated of this instance start the
 * unfiltered load.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.QuerySubsidyLimitReqParam
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.viewmodels.SubsidyLimitViewModel
import kotlinx.android.synthetic.main.fragment_subsidies_limit_list.view.*
import net.welvenia.android.uikit.ConfigBuilder

class SubsidiesLimitListFragment : BaseFragment() {

    /**
     * Scoped to this fragment's own viewModelStore, so the view model is not shared with other
     * fragments.
     */
    private val viewModel: SubsidyLimitViewModel by createViewModelLazy(SubsidyLimitViewModel::class, { viewModelStore }, null)
    private val mAdapter: SubsidiesLimitAdapter by lazy { SubsidiesLimitAdapter() }

    override fun layoutResId(): Int {
        return R.layout.fragment_subsidies_limit_list
    }

    private var isFirst: Boolean = true

    /**
     * Each call adds a new observer to whatever pagedSubsidyLimits returns, and a null result
     * means nothing is observed. The block fills filter fields such as mercName, and the default
     * empty block adds no filter.
     */
    internal fun querySubsidyLimit(block: QuerySubsidyLimitReqParam.() -> Unit = {}) {
        viewModel.pagedSubsidyLimits(block)?.observe(viewLifecycleOwner) {
            // Every emission ends the refresh animation, passing 500 as the delay, whether or not
            // a refresh was in progress.
            view!!.billSmartRefreshLayout.finishRefresh(500)
            updateView(it)
        }
    }

    private fun updateView(data: PagedList<SubsidyLimit>) {
        // An empty page list hides the RecyclerView and shows lineEmpty, and any other size does
        // the reverse.
        if (data.size > 0) {
            view!!.recyclerView.visibility = View.VISIBLE
            view!!.lineEmpty.visibility = View.GONE
        } else {
            view!!.recyclerView.visibility = View.GONE
            view!!.lineEmpty.visibility = View.VISIBLE
        }
        mAdapter.submitList(data)
        // Forces every visible row to rebind after the new list is submitted.
        mAdapter.notifyDataSetChanged()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "商户补贴"
        }
        toolbar?.setRightActionIcon(R.drawable.ic_title_search) {
            val searchViewConfig = ConfigBuilder<SearchView>().apply {
                setQueryHint("输入商户名称")
                setTextCancelColorStateList(ColorStateList.valueOf(Color.parseColor("#818181")))
                setTextCancelSize(14.0f)
                // Closing the search clears a non-empty query and reloads with an empty mercName.
                // Returning false lets SearchView continue its default close handling.
                setOnQueryCloseListener {
                    toolbar?.hideSoftInputFromWindow()
                    if (!toolbar?.searchView?.query.isNullOrEmpty()) {
                        toolbar?.searchView?.setQuery("", false)
                        querySubsidyLimit {
                            mercName = ""
                        }
                    }
                    false
                }
            }

            toolbar?.expandSearchView(searchViewConfig)
            toolbar?.searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
                android.widget.SearchView.OnQueryTextListener {
                // Submit does nothing more, because each text change has already started a query.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Every keystroke starts a new query for the current text.
                    querySubsidyLimit {
                        mercName = newText
                    }
                    return true
                }
            })
        }


        this.view!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        this.view!!.recyclerView.itemAnimator = DefaultItemAnimator()
        this.view!!.recyclerView.adapter = mAdapter
        this.view!!.recyclerView.setItemDecoration(MarginStartDecoration(10f))

        mAdapter.setOnItemClickListener {

            toolbar?.expandSearchView()

            // The clicked item is passed to the detail fragment through its generated args bundle.
            findNavController().navigate(
                R.id.action_to_subsidiesLimitDetailFragment,
                SubsidiesLimitDetailFragmentArgs(it).toBundle())
        }

        this.view!!.billSmartRefreshLayout.setOnRefreshListener {
            // A refresh reuses the current search text, so the active filter is kept. The value is
            // null when there is no searchView.
            querySubsidyLimit {
                mercName = toolbar?.searchView?.query?.toString()
            }
        }

        // Returning to an existing instance skips this initial load.
        if (isFirst) {
            isFirst = false
            querySubsidyLimit()
        }
    }
}
