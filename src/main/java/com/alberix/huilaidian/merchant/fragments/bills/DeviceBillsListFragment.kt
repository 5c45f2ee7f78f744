/*
 * Shows a paged list of per-device bills for one merchant, bill type and date taken from the
 * navigation arguments. The view model's deviceBills LiveData drives the list: the first query is
 * sent when the view is created, and each later page is requested by the refresh layout's
 * load-more gesture. Pages go into a DeviceBillItemAdapter, and the load-more footer is closed by
 * comparing the adapter size with viewModel.total.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.viewmodels.DeviceBillsViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Calendar

class DeviceBillsListFragment : BaseFragment() {

    private val viewModel: DeviceBillsViewModel by fragmentViewModels()

    private val adapter: DeviceBillItemAdapter by lazy { DeviceBillItemAdapter() }

    private lateinit var args: DeviceBillsListFragmentArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed in onCreate so args is set before onViewCreated reads it; a missing billType or
        // billDate throws here.
        args = DeviceBillsListFragmentArgs.fromBundle(requireArguments())
    }

    override fun layoutResId(): Int = R.layout.fragment_device_bills_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ?.setOnLoadMoreListener {
                // Uses the no-argument overload, unlike the first query, which passes merchant
                // number, type and date.
                viewModel.queryDeviceBills()
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            RecyclerViewDivider().also {
                it.paddingStart = getDpInt(15)
                it.paddingEnd = getDpInt(15)
                it.color = ContextCompat.getColor(requireContext(), R.color.uikit_dividerColor)
                it.height = getDpInt(1)
            })
        // Each emission is appended, not swapped in. An empty page, or an adapter count reaching
        // viewModel.total, takes the finishLoadMoreWithNoMoreData() branch. Anything else takes finishLoadMore().
        viewModel.deviceBills.observe(viewLifecycleOwner) { newData ->
            if (newData.isNotEmpty()) {
                adapter.addData(newData)
            }
            // For example, with total 25 and pages of 10, 10 and 5, the third emission brings the
            // size to 25 and stops further loading.
            if (newData.isEmpty() || adapter.data.size >= viewModel.total) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    ?.finishLoadMoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    ?.finishLoadMore()
            }
        }
        viewModel.queryDeviceBills(
            args.mrchNo,
            args.billType, Calendar.getInstance().also {
                it.timeInMillis = args.billDate
            })
    }
}
