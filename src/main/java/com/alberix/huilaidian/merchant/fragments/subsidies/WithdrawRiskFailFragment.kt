/*
 * Shows the merchants that block a withdrawal and lets the user start an appeal for each one; when
 * reached from the device balance graph, the blocked action is an incentive claim instead. The
 * RiskMrch array from the navigation arguments feeds PerfectInfoAdapter, and a row click opens
 * UniUrl.Complaint for that merchant number. A local BROADCAST_COMPLAINT broadcast only sets
 * need2Back, and the next onStart then pops back to the matching main fragment. The receiver is
 * registered in onViewCreated and unregistered in onDestroy.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.NotifyMessageReceiver
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.balance.RiskMrch
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.checkGraphPathLast
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.trackEvent

class WithdrawRiskFailFragment : BaseFragment() {

    /**
     * Set by the broadcast receiver, then acted on and reset in onStart.
     */
    private var need2Back = false

    /**
    延迟获取，构造时 Context 尚不可用
     */
    private val localBroadcastManager: LocalBroadcastManager by lazy {
            LocalBroadcastManager.getInstance(
                requireContext()
            )
    }

    /**
     * Drives the toolbar title, the heading text and the back destination. True selects the
     * incentive wording and deviceBalanceMainFragment; false selects the withdrawal wording and
     * subsidiesMainFragment.
     */
    private fun isFromDevBalance(): Boolean =
        this.checkGraphPathLast(
            R.id.risk_mrch_fail_graph,
            R.id.dev_balance_graph
        )

    fun navBackToMain() {
        // Pops back to the main fragment of the source graph. Because inclusive is false, that
        // main fragment stays on the stack and becomes current.
        this.findNavController()
            .popBackStack(
                if (isFromDevBalance()) R.id.deviceBalanceMainFragment else R.id.subsidiesMainFragment,
                false
            )
    }

    /**
     * Any other action is ignored, and navigation is only recorded here, not performed.
     */
    private val navBackNotifyMessageReceiver = NotifyMessageReceiver {
        when (it.action) {
            "BROADCAST_COMPLAINT" -> {
                XLog.d("it.action = ${it.action}")
                need2Back = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated, so the receiver does not outlive the
        // fragment.
        localBroadcastManager.unregisterReceiver(navBackNotifyMessageReceiver)
    }

    override fun onStart() {
        super.onStart()
        // Deferring the pop to onStart lets a broadcast that arrived while this fragment was
        // stopped take effect once it is visible again. Clearing the flag keeps later starts from
        // popping again.
        if (need2Back) {
            this.findNavController()
                .popBackStack(
                    if (isFromDevBalance()) R.id.deviceBalanceMainFragment else R.id.subsidiesMainFragment,
                    false
                )
            need2Back = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //顶部toolbar设置
        this.toolbar?.init {
            title = if (isFromDevBalance()) {
                "激励金领取"
            } else {
                "余额提现"
            }
        }

        view.findViewById<TextView>(R.id.textView4)?.let {
            if (isFromDevBalance()) {
                it.text = "无法领取激励金"
            } else {
                it.text = "无法进行提现"
            }
        }

        //埋点统计
        trackEvent("appealMersListView")

        //处理列表
        val riskMrch = WithdrawRiskFailFragmentArgs.fromBundle(arguments ?: Bundle()).riskMrchs
        // A missing bundle, key or array yields an empty list, so the screen shows no rows instead
        // of failing.
        val risk = riskMrch?.toList() ?: emptyList()
        val riskMrchAdapter = PerfectInfoAdapter(risk)

        riskMrchAdapter.setPerfectInfoOnClickListener { rishMrch, _ ->
                    val uniUrl = UniUrl.Complaint(rishMrch.mercNo ?: "")
                    uniUrl.startUniMP()
        }

        view.findViewById<RecyclerView>(R.id.perfect_info_recycler_view)
            .apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                adapter = riskMrchAdapter
                addItemDecoration(
                    MarginStartDecoration(15f, Color.parseColor("#ECECEC"))
                )
            }

        // Matches only BROADCAST_COMPLAINT, the single action the receiver handles.
        localBroadcastManager.registerReceiver(
            navBackNotifyMessageReceiver, IntentFilter(
                "BROADCAST_COMPLAINT"
            ).apply {
                addAction("BROADCAST_COMPLAINT")
            }
        )

    }

    override fun layoutResId(): Int = R.layout.fragment_withdraw_risk_fail

    private class PerfectInfoAdapter(var data: List<RiskMrch>) :
        RecyclerView.Adapter<PerfectInfoAdapter.ViewHolder>() {
        /**
         * Starts as a no-op, so rows bound before a listener is set do nothing when tapped.
         */
        private var perfectInfoOnClickListener: (risk: RiskMrch, position: Int) -> Unit =
            { _, _ -> }

        fun setPerfectInfoOnClickListener(listener: (t: RiskMrch, position: Int) -> Unit) {
            perfectInfoOnClickListener = listener
        }

        class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val merchantName: TextView = itemView.findViewById(R.id.merchant_name)
            val perfectInfo: TextView = itemView.findViewById(R.id.perfect_info)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val risk = data[position]
            holder.merchantName.text = risk.mercName

            // Reattached on every bind, so the lambda captures this row's item and position.
            holder.perfectInfo.onClick {
                perfectInfoOnClickListener(risk, position)
            }

            // Status "0" gives an enabled "去申诉" row and "2" an enabled "重新申诉" row. Any other
            // value, null included (for example "1"), falls to the disabled orange "申诉中" row.
            // Every branch sets colour, text and enabled state, so a recycled holder keeps nothing
            // from its previous item.
            when (risk.mercAppealStatus) {
                "0" -> {
                    holder.perfectInfo.apply {
                        setTextColor(Color.parseColor("#5E60C7"))
                        text = "去申诉"
                        isEnabled = true
                    }
                }
                "2" -> {
                    holder.perfectInfo.apply {
                        setTextColor(Color.parseColor("#5E60C7"))
                        text = "重新申诉"
                        isEnabled = true
                    }
                }
                else -> {
                    holder.perfectInfo.apply {
                        setTextColor(Color.parseColor("#FF6400"))
                        text = "申诉中"
                        isEnabled = false
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_perfect_info,
                        parent,
                        false
                    )
            )
        }
    }

}
