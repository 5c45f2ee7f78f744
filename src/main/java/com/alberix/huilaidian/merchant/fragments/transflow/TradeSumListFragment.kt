/*
 * Shows per-merchant trade summaries (name, amount, count) from TradeSumViewModel and opens the
 * transaction flow list for the merchant the user taps. onCreate reads the screen type and
 * merchant number from the arguments, and onViewCreated uses both to set which views are shown and
 * to build the list request. In merchant-center mode it also asks for the current merchant's own
 * summary. That summary arrives through currentTradeSum, which fills a header card and is also
 * what the header's click handler reads.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.transflow.MerchantTradeSumReqParam
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSum
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.TradeSumViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TradeSumListFragment : BaseFragment() {
    private val viewMode: TradeSumViewModel by fragmentViewModels()
    var merchantNo: String? = null

    /**
     * Holds TYPE_HOME or TYPE_MERCHANT_CENTER. Any other value matches neither when branch, so
     * visibility stays as the layout declares and no current-merchant query is made, but the value
     * is still sent in the request.
     */
    var mType: String = TYPE_HOME

    /**
     * The adapter is created lazily, once per fragment instance, so the same adapter is reattached
     * when the view is recreated.
     */
    private val mAdapter: TradeSumListAdapter by lazy {
        TradeSumListAdapter().apply {
            setHasStableIds(true)
            // Load-more is turned off as soon as the list is null or empty. Nothing here turns it
            // back on when items arrive later.
            onCurrentListChangedListener = { previousList, currentList ->
                if (currentList == null || currentList.isEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .setEnableLoadMore(false)
                }
            }
            onItemClickListener = {
                gotoTransFlow(it)
            }
        }
    }

    /**
     * Only mercNo and mercName are copied into MrchInfo. A null tradeSum still navigates, with
     * both fields null.
     */
    private fun gotoTransFlow(tradeSum: TradeSum?) {
        findNavController().navigate(
            R.id.action_tradeSumFragment_to_TransFlowListFragment,
            TransFlowListFragmentArgs(MrchInfo().apply {
                mercNo = tradeSum?.mercNo
                mercName = tradeSum?.mercName
            }).toBundle()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, because mType and merchantNo decide the view setup
        // there. A missing or null type falls back to TYPE_HOME.
        TradeSumListFragmentArgs.fromBundle(requireArguments()).run {
            this@TradeSumListFragment.mType = this.type ?: TYPE_HOME
            this@TradeSumListFragment.merchantNo = this.merchantNo
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "流水汇总"
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerTradeSum)
            ?.layoutManager = LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.recyclerTradeSum).adapter = mAdapter

        // Pull-to-refresh is disabled, so finishRefresh below only ends a refresh state that was
        // started elsewhere.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        when (mType) {
            TYPE_HOME -> {
                requireView().findViewById<TextView>(R.id.tvCurrentMerTitle).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvOtherMerTitle).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fragmentCurrentMerchant).visibility =
                    View.GONE
            }
            TYPE_MERCHANT_CENTER -> {
                requireView().findViewById<TextView>(R.id.tvCurrentMerTitle).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOtherMerTitle).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fragmentCurrentMerchant).visibility =
                    View.VISIBLE
                // A null merchantNo is sent to the query as an empty string.
                viewMode.queryCurrentMerchant(merchantNo ?: "")
            }
        }

        // The safe call means that if loadTradeSums returns null, no observer is attached and the
        // list stays empty.
        viewMode.loadTradeSums(MerchantTradeSumReqParam().apply {
            type = this@TradeSumListFragment.mType
            mercNo = this@TradeSumListFragment.merchantNo
        })?.observe(viewLifecycleOwner, { list ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(500)
            mAdapter.submitList(list)
            // In merchant-center mode the "other merchants" title is shown only when at least one
            // summary came back. For example, an empty list hides the title while the
            // current-merchant card stays visible.
            if (mType == TYPE_MERCHANT_CENTER) {
                if (list.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvOtherMerTitle).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvOtherMerTitle).visibility =
                        View.VISIBLE
                }
            }
        })

        // A null summary leaves the header unchanged. A null or empty tradeNum is shown as "0".
        viewMode.currentTradeSum.observe(viewLifecycleOwner) {
            it?.run {
                requireView().findViewById<TextView>(R.id.tvMerchantName).text = this.mercName
                requireView().findViewById<TextView>(R.id.tvTradeAmt).text =
                    this.tradeAmt.yuan2formatYuan()
                requireView().findViewById<TextView>(R.id.tvTradeNum).text =
                    if (this.tradeNum.isNullOrEmpty()) "0" else this.tradeNum
            }
        }

        // Before the current-merchant query finishes, value is null, so a tap navigates with an
        // empty MrchInfo.
        requireView().findViewById<FrameLayout>(R.id.fragmentCurrentMerchant).onClick {
            gotoTransFlow(viewMode.currentTradeSum.value)
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_trade_sum

    companion object {
        const val TYPE_HOME = "1"
        const val TYPE_MERCHANT_CENTER = "2"
    }
}
