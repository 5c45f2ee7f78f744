/*
 * Shows one day's bill breakdown: a total amount and a list of bill entries. The fragment reads an
 * optional date argument, asks DayBillDetailViewModel for that day's detail, and renders each
 * result it observes. The adapter holds a reference to mData, which is changed in place.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.DayBillDetailAdapter
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetail
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetailRespBody
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.DayBillDetailViewModel
import kotlinx.android.synthetic.main.fragment_day_bill_detail.*

class DayBillDetailFragment : BaseFragment() {
    override fun layoutResId()= R.layout.fragment_day_bill_detail

    // The view model is scoped to this fragment's own ViewModelStore.
    private val viewModel by createViewModelLazy(DayBillDetailViewModel::class, { viewModelStore }, null)
    var mData:MutableList<DayBillDetail>? = null
    private var mAdapter: DayBillDetailAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = getString(R.string.comm_bill_detail) }

        // The adapter gets this same list instance, so later clear and add calls on it show up
        // after notifyDataSetChanged.
        mData = mutableListOf()
        mAdapter = DayBillDetailAdapter(requireContext(),mData)
        lvItems.layoutManager=LinearLayoutManager(context)
        lvItems.adapter=mAdapter

        viewModel.dayBillDetailRespBody.observe(viewLifecycleOwner, object : Observer<DayBillDetailRespBody> {
            override fun onChanged(t: DayBillDetailRespBody) {
                // Each new result replaces the earlier entries instead of adding to them.
                mData?.clear()
                tvAmount.text = t.billTotalAmt.yuan2formatYuan()
                // A null billList leaves the list empty while the total still shows.
                t.billList?.forEach {
                    mData?.add(it)
                }
                mAdapter?.notifyDataSetChanged()
            }
        })

        var date:String?=null
        arguments?.let { bundle ->
            val args = DayBillDetailFragmentArgs.fromBundle(bundle)
            date=args.date
        }
        // With no arguments, date stays null and the request is still made.
        viewModel.getDayBillDetail(date)
    }
}
