/*
 * Shows a failure page for a balance withdrawal or an incentive claim, listing merchants whose
 * information must be completed. onViewCreated picks the wording from the navigation path and
 * attaches a PerfectInfoAdapter to the recycler view. It then asks the shared MainViewModel for
 * merchants and passes each update to the adapter. Tapping an enabled row opens the merchant
 * modify screen for that merchant.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchModifyFragmentArgs
import com.alberix.huilaidian.merchant.utils.checkGraphPathLast
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel

class WithdrawFailFragment : BaseFragment() {

    /**
     * Scoped to main_graph, so this instance is shared with the other destinations of that graph
     * while it stays on the back stack.
     */
    private val mainViewModel by navGraphViewModels<MainViewModel>(R.id.main_graph)

    /**
     * 判断是否出现在激励金领取报错页面
     */
    private fun isFromDevBalance(): Boolean {
        // True when either of the two graph sequences matches; the second sequence adds
        // withdraw_code_graph to the first.
        return checkGraphPathLast(
            R.id.unfilled_mrch_fail_graph,
            R.id.dev_balance_graph
        ) || checkGraphPathLast(
            R.id.unfilled_mrch_fail_graph,
            R.id.withdraw_code_graph,
            R.id.dev_balance_graph
        )
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_withdraw_fail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title and the message below both call isFromDevBalance: incentive-claim text when it
        // is true, balance-withdrawal text otherwise.
        toolbar?.init {
            title = if (isFromDevBalance())
                "激励金领取" else "余额提现"
        }
        requireView().findViewById<TextView>(R.id.textView4)?.text = if (isFromDevBalance())
            "无法领取激励金" else "无法进行提现"
        trackEvent("improveMersListView")

        // Starts empty, so the list has no rows until the view model delivers data.
        var supplementMrchList = listOf<MrchInfo>()
        val adapter = PerfectInfoAdapter(supplementMrchList)
        // The index is unused; a null mercNo becomes an empty string in both the navigation args
        // and the tracking event.
        adapter.setPerfectInfoOnClickListener { mrchInfo, i ->
            val args = MrchModifyFragmentArgs(
                "完善商户信息",
                mrchInfo.mercNo ?: ""
            )
            val argsBundle = args.toBundle()
            trackEvent("balanceFailClick") {
                put("merchant_id", mrchInfo.mercNo ?: "")
            }

            findNavController().navigate(
                R.id.action_withdrawFailFragment_to_mrchModifyFragment,
                argsBundle
            )

        }

        requireView().findViewById<RecyclerView>(R.id.perfect_info_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            this.adapter = adapter
            addItemDecoration(
                MarginStartDecoration(
                    space = 15f,
                    backgroundColor = Color.parseColor("#ECECEC")
                )
            )
        }

        mainViewModel.queryMrchList(true)
        mainViewModel.mrchInfoList.observe(viewLifecycleOwner) {
            // The observer ignores the emitted value and reads mainViewModel.mrchInfos, with null
            // treated as an empty list, so the tracked count is 0 in that case.
            supplementMrchList = mainViewModel.mrchInfos ?: listOf()
            trackEvent("balanceFailView") {
                put("improve_merchant_num", supplementMrchList.size)
            }
            adapter.setAdapterData(supplementMrchList)
        }
    }


    class PerfectInfoAdapter(var data: List<MrchInfo>) :
        RecyclerView.Adapter<PerfectInfoAdapter.ViewHolder>() {
        /**
         * Defaults to a no-op, so rows bound before a listener is set can be tapped without
         * failing.
         */
        private var perfectInfoOnClickListener: (info: MrchInfo, index: Int) -> Unit =
            { _, _ ->

            }

        override fun getItemCount(): Int = data.size

        fun setAdapterData(data: List<MrchInfo>) {
            this.data = data
            // Replaces the whole list and rebinds every visible row, with no per-item diffing.
            notifyDataSetChanged()
        }

        fun setPerfectInfoOnClickListener(listener: (info: MrchInfo, index: Int) -> Unit) {
            perfectInfoOnClickListener = listener
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val mrchInfo = data[position]
            holder.merchantName.text = mrchInfo.mercName
            // Reattached on every bind, capturing this bind's item and position.
            holder.perfectInfo.onClick {
                perfectInfoOnClickListener(mrchInfo, position)
            }

            // Only status "4" or "5" gives an enabled "complete info" label; any other value, null
            // included, gives a disabled "under review" label.
            if (mrchInfo.mrchStatus == "4"
                || mrchInfo.mrchStatus == "5"
            ) {
                holder.perfectInfo.apply {
                    setTextColor(Color.parseColor("#5E60C7"))
                    text = "完善信息"
                    isEnabled = true
                }


            } else {
                holder.perfectInfo.apply {
                    setTextColor(Color.parseColor("#FF6400"))
                    text = "审核中"
                    isEnabled = false
                }

            }
        }

        /**
         * Passing parent with attachToRoot false applies the item layout's params and leaves
         * attaching to RecyclerView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_perfect_info,
                    parent,
                    false
                )
            )
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val merchantName: TextView = itemView.findViewById(R.id.merchant_name)
            val perfectInfo: TextView = itemView.findViewById(R.id.perfect_info)
        }
    }
}
