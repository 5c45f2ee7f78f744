/*
 * Shows a list of merchants with their settlement balances, and routes each row's buttons to the
 * withdrawal, flow list, D0 application and auto-pick screens. Setting the activity-scoped refresh
 * flag in onCreate makes the observer added in onViewCreated ask the fragment-scoped view model
 * for fresh settlement data. That view model's list LiveData feeds the ListAdapter, and its
 * time-limit LiveData sets the daily withdrawal window and the remark. The adapter holds no
 * navigation itself: it only calls lambda fields that onViewCreated assigns before attaching it,
 * and the withdrawal lambda checks the window before navigating.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.RecyclerViewPaddingDecoration
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleMrchInfo
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2fen
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.SettleMrchListViewModel
import kotlinx.android.synthetic.main.settle_mrch_list_fragment.*
import net.welvenia.android.uikit.toast
import java.util.Calendar

class SettleMrchListFragment : BaseFragment() {

    /**
     * Same view model class at two scopes: this fragment-scoped instance supplies the list and the
     * time window, while the activity-scoped one below only carries the shared refresh flag.
     */
    private val viewModel by fragmentViewModels<SettleMrchListViewModel>()
    private val actViewModel by activityViewModels<SettleMrchListViewModel>()

    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached to each
     * new RecyclerView in onViewCreated.
     */
    private val mAdapter: ItemAdapter by lazy { ItemAdapter() }

    override fun enableCacheView(): Boolean = false

    override fun layoutResId(): Int = R.layout.settle_mrch_list_fragment

    /**
     * Makes the remark visible and puts both window bounds, for example "09:00" and "22:00", into
     * the notice text.
     */
    private fun setRemark(start: String, end: String) {
        tvRemark.visibility = View.VISIBLE
        tvRemark?.text = "提现时间为每日${start} - ${end}，未提现金额将于次工作日结算"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is never cleared here, so each new view lifecycle's observer receives the
        // stored true value and triggers another updateSettleInfo, for example on returning from a
        // pushed screen.
        actViewModel.listRefreshLive.value = true
    }

    /**
     * Bounds of the withdrawal window, null until settleTimeLimit first emits; while either is
     * null the withdrawal button is never blocked.
     */
    private var enableBegin : Calendar? = null
    private var enableEnd : Calendar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        "tradeSettlementView".trackEvent()
        actViewModel.listRefreshLive.observe(viewLifecycleOwner, Observer {
            if (it) {
                viewModel.updateSettleInfo()
            }
        })
        toolbar?.init {
            title = "交易提现"
            rightActionText = "提现记录"
            rightActionListener = {
                findNavController().navigate(R.id.action_settleMrch_to_settleFlowListFragment)
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        // All listeners are assigned before the adapter is attached below, so rows bound for this
        // view already see them.
        mAdapter.onAutoPickAmtListener = { item ->
            findNavController().navigate(
                R.id.action_settleMrch_to_settleAutoPickAmtFragment,
                SettleAutoPickAmtFragmentArgs(item.mercNo ?: "").toBundle()
            )
        }
        mAdapter.onApplyD0SettleListener = { item ->
            findNavController().navigate(
                R.id.action_settleMrch_to_settleSettingsFragment3,
                SettleSettingsFragmentArgs(MrchInfo(item.mercNo, item.mercName)).toBundle()
            )
        }
        mAdapter.onQaBtnListener = {
            popConfirmDialog("待结算金额",
                "商户交易所得，并未打入结算卡的总交易金额",
                "知道了"
            )
        }
        mAdapter.onSettleListListener = { item ->
            findNavController().navigate(
                R.id.action_settleMrch_to_settleFlowListFragment,
                SettleFlowListFragmentArgs(item.mercNo, item.mercName).toBundle()
            )
        }
        // Calendar comparison uses the full instant, date included, so this acts as a daily window
        // only if the bounds carry the current day. A toast refuses the withdrawal only when both
        // bounds exist and now is strictly before the start or after the end; a time exactly on a
        // bound passes.
        mAdapter.onSettlePickListener = { item ->
            val current = Calendar.getInstance()
            if (enableBegin != null && enableEnd != null &&
                (current < enableBegin!! || current > enableEnd!!)) {
                enableBegin?.let {
                    enableEnd?.let {
                        toast("金额可提现时间为每日${enableBegin!!.toFormatString("HH:mm")}到${enableEnd!!.toFormatString("HH:mm")}")
                    }
                }
            } else {
                val availBalanceInFen = yuan2fen(item.availBalance ?: "0.0").toIntOrNull() ?: 0
                if (availBalanceInFen > 0) {
                    findNavController().navigate(
                        R.id.action_settleMrch_to_settlePickFragment,
                        SettlePickFragmentArgs(item).toBundle()
                    )
                } else {
                    findNavController().navigate(
                        R.id.action_settleMrch_to_settlePickFragment,
                        SettlePickFragmentArgs(item).toBundle()
                    )
                }
            }
        }
        recyclerView?.adapter = mAdapter
        recyclerView?.addItemDecoration(RecyclerViewDivider().apply {
            // Converts 10dp to pixels for the divider height, for example 30px at a density of
            // 3.0; toInt drops any fraction.
            height = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                requireContext().resources.displayMetrics).toInt())
        })
        recyclerView?.addItemDecoration(RecyclerViewPaddingDecoration(dpTop = 10f, dpBottom = 30f))
        // submitList diffs the new list against the current one with ItemDiff on a background
        // thread before updating rows.
        viewModel.settleMrchList.observe(viewLifecycleOwner, Observer {
            mAdapter.submitList(it)
        })
        // Each emission replaces both window bounds and rewrites the remark with their HH:mm form.
        viewModel.settleTimeLimit.observe(viewLifecycleOwner, Observer {
            enableBegin = it.first
            enableEnd = it.second
            setRemark(enableBegin!!.toFormatString("HH:mm"), enableEnd!!.toFormatString("HH:mm"))
        })
    }

    private class ItemDiff : DiffUtil.ItemCallback<SettleMrchInfo>() {
        override fun areItemsTheSame(oldItem: SettleMrchInfo, newItem: SettleMrchInfo): Boolean {
            // Identity comparison: rows match only when the same object instance appears in both
            // lists, so a freshly built list counts every row as removed and inserted rather than
            // changed.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: SettleMrchInfo, newItem: SettleMrchInfo): Boolean {
            // Only these five fields decide whether a matched row is rebound; a difference in any
            // other field leaves the row as drawn.
            return (oldItem.mercName == newItem.mercName &&
                    oldItem.settleType == newItem.settleType &&
                    oldItem.availBalance == newItem.availBalance &&
                    oldItem.curBalance == newItem.curBalance &&
                    oldItem.mercNo == newItem.mercNo)
        }

    }

    /**
     * Caches the row views; every field is nullable, so binding skips any view the inflated layout
     * lacks.
     */
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMrchName: TextView? = itemView.findViewById(com.chengshipay.chengbao.R.id.tvMrchName)
        val tvBalanceQa: TextView? = itemView.findViewById(R.id.tvBalanceQa)
        val tvBalance: TextView? = itemView.findViewById(com.chengshipay.chengbao.R.id.tvBalance)
        val tvAvailBalance: TextView? = itemView.findViewById(R.id.tvAvailBalance)
        val btnSettlePick: TextView? = itemView.findViewById(R.id.btnSettlePick)
        val btnSettleList: View? = itemView.findViewById(R.id.btnSettleList)
        val btnD0Apply: View? = itemView.findViewById(R.id.btnD0Apply)
        val btnAutoPickAmt: View? = itemView.findViewById(R.id.btnAutoPickAmt)
        val lineActionD0: View? = itemView.findViewById(R.id.lineActionD0)
        val lineActionNotD0: View? = itemView.findViewById(R.id.lineActionNotD0)
    }

    private class ItemAdapter : ListAdapter<SettleMrchInfo, ItemViewHolder>(ItemDiff()) {
        /**
         * Default no-ops keep clicks harmless until the fragment assigns real handlers.
         */
        var onQaBtnListener :(View) -> Unit = {}
        var onSettleListListener : (SettleMrchInfo) -> Unit = {}
        var onSettlePickListener : (SettleMrchInfo) -> Unit = {}
        var onApplyD0SettleListener : (SettleMrchInfo) -> Unit = {}
        var onAutoPickAmtListener : (SettleMrchInfo) -> Unit = {}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_d0_settle_mrch_item_view,
                parent, false))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.tvMrchName?.text = item.mercName ?: ""
            holder.tvBalance?.text = "¥" + item.curBalance.yuan2formatYuan()
            holder.tvAvailBalance?.text = "¥" + item.availBalance.yuan2formatYuan()
            // settle type "3" shows the D0 action line
            if (item.settleType != "3") {
                // Both lines are set on every bind because a recycled holder keeps the visibility
                // of the row it showed before.
                holder.lineActionD0?.visibility = View.GONE
                holder.lineActionNotD0?.visibility = View.VISIBLE
            } else {
                holder.lineActionD0?.visibility = View.VISIBLE
                holder.lineActionNotD0?.visibility = View.GONE
            }
            holder.btnSettlePick?.onClick {
                // Looks up the item at click time through adapterPosition instead of capturing
                // position, so a row that moved since binding reports its current item; the
                // listener property is also read at click time, so reassigning it affects rows
                // already bound.
                onSettlePickListener(getItem(holder.adapterPosition))
            }

            holder.btnSettleList?.onClick {
                onSettleListListener(getItem(holder.adapterPosition))
            }
            holder.btnD0Apply?.onClick {
                onApplyD0SettleListener(getItem(holder.adapterPosition))
            }
            holder.btnAutoPickAmt?.onClick {
                onAutoPickAmtListener(getItem(holder.adapterPosition))
            }
            // Unlike the buttons above, this passes the lambda value held at bind time, so a later
            // reassignment reaches this row only after it is rebound.
            holder.tvBalanceQa?.onClick(onQaBtnListener)
        }
    }
}
