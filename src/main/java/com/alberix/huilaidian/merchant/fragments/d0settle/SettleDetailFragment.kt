/*
 * Shows the details of a single settlement cash-out record. onCreate reads the record number from
 * the navigation arguments and asks the view model to query it. Once the view exists, an observer
 * on the view model's detail fills in the views each time a record arrives. The record's status
 * code picks the status icon, which time is shown and under which label, and whether the failure
 * block is visible. Timestamps pass through formatTime and amounts through yuan2formatYuan before
 * display.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.SettleCashStatus
import com.alberix.huilaidian.merchant.apiservice.settle.SettleType
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.SettleDetailViewModel

import java.text.SimpleDateFormat
import java.util.Locale

class SettleDetailFragment: BaseFragment() {
    override fun layoutResId(): Int = R.layout.settle_detail_fragment

    private val viewModel: SettleDetailViewModel by fragmentViewModels()

    /**
     * Incoming timestamps are 14 digits with no separators. Both formats pin Locale.ENGLISH, so
     * parsing and output do not vary with the device locale.
     */
    private val fromFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
    private val toFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    /**
     * A null, empty or malformed time makes parse throw. The catch turns every such failure into
     * an empty string, so one bad field shows blank instead of aborting the rest of the observer.
     */
    private fun formatTime(time: String?): String = try {
        val date = fromFormat.parse(time)
        toFormat.format(date)
    } catch (e: Exception) {
        ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromBundle throws if cashNo is missing or null, so this fragment cannot start without a
        // record number.
        val args = SettleDetailFragmentArgs.fromBundle(requireArguments())
        // Querying here rather than in onViewCreated sends the request once per fragment instance,
        // not again each time the view is rebuilt.
        viewModel.querySingleFlow(args.cashNo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackEvent("settlementRecordDetailView")

        toolbar?.init {
            title = "提现记录详情"
        }

        // The observer is registered against viewLifecycleOwner, so it is tied to the current
        // view's lifetime rather than the fragment's.
        viewModel.settleFlowDetail.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView?>(R.id.tvCashAmt)?.let { tv ->
                tv.text = it.settleAmt.yuan2formatYuan()
            }
            requireView().findViewById<TextView?>(R.id.tvMrchName)?.let { tv ->
                tv.text = it.mercName
            }

            // valueOfCode can return null for an unrecognised code. In that case neither status
            // text view is updated, and both keep the text they already had.
            val cashStatus = SettleCashStatus.valueOfCode(it.status)
            cashStatus?.let { status ->
                requireView().findViewById<TextView?>(R.id.tvCashStatusIcon)?.let { tv ->
                    tv.text = status.desc
                }
                requireView().findViewById<TextView?>(R.id.tvCashStatus)?.let { tv ->
                    tv.text = status.desc
                }
            }
            // Unknown or missing status is shown as a successful settlement
            val isSpecial = when(cashStatus) {
                // In progress: the expected arrival time comes from arriveTime, and the failure
                // block is hidden.
                SettleCashStatus.DOING -> {
                    requireView().findViewById<TextView?>(R.id.tvCashStatusIcon)?.let { tv ->
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_settle_cash_doing, 0, 0, 0)
                    }
                    requireView().findViewById<TextView?>(R.id.tvResultTimeLabel)?.let { tv ->
                        tv.text = "预计到账时间"
                    }
                    requireView().findViewById<TextView?>(R.id.tvResultTimeValue)?.let { tv ->
                        tv.text = formatTime(it.arriveTime)
                    }
                    requireView().findViewById<LinearLayout?>(R.id.lineFailInfo)?.let { ll ->
                        ll.visibility = View.GONE
                    }

                    true
                }
                // Failed: realTime is shown as the failure time, and the failure block is made
                // visible with the response message.
                SettleCashStatus.FAIL -> {
                    requireView().findViewById<TextView?>(R.id.tvCashStatusIcon)?.let { tv ->
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_settle_cash_fail, 0, 0, 0)
                    }
                    requireView().findViewById<TextView?>(R.id.tvResultTimeLabel)?.let { tv ->
                        tv.text = "失败时间"
                    }
                    requireView().findViewById<TextView?>(R.id.tvResultTimeValue)?.let { tv ->
                        tv.text = formatTime(it.realTime)
                    }
                    requireView().findViewById<LinearLayout?>(R.id.lineFailInfo)?.let { ll ->
                        ll.visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView?>(R.id.tvFailMsg)?.let { tv ->
                        tv.text = it.respMsg
                    }

                    true
                }
                else -> {
                    false
                }
            }

            // This branch runs for the success status and for a null status. Only this branch sets
            // the received-amount label, so for in-progress and failed records that label keeps
            // its existing text.
            if (!isSpecial) {
                requireView().findViewById<TextView?>(R.id.tvCashStatusIcon)?.let { tv ->
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_settle_cash_success, 0, 0, 0)
                }
                requireView().findViewById<TextView?>(R.id.tvReceiveAmtLabel)?.let { tv ->
                    tv.text = "到账金额"
                }
                requireView().findViewById<TextView?>(R.id.tvResultTimeLabel)?.let { tv ->
                    tv.text = "到账时间"
                }
                requireView().findViewById<TextView?>(R.id.tvResultTimeValue)?.let { tv ->
                    tv.text = formatTime(it.realTime)
                }
                requireView().findViewById<LinearLayout>(R.id.lineFailInfo)!!.let { ll ->
                    ll.visibility = View.GONE
                }
            }


            requireView().findViewById<TextView?>(R.id.tvReceiveAmt)?.let { tv ->
                tv.text = "${it.realAmt.yuan2formatYuan()}元"
            }
            requireView().findViewById<TextView?>(R.id.tvChargeAmt)?.let { tv ->
                tv.text = "${it.charAmt.yuan2formatYuan()}元"
            }

            // An unrecognised settlement type code leaves this field empty.
            val type = SettleType.valueOfCode(it.settleType)
            requireView().findViewById<TextView>(R.id.tvSettleType)!!.let { tv ->
                tv.text = type?.display ?: ""
            }

            requireView().findViewById<TextView>(R.id.tvCashTime)!!.let { tv ->
                tv.text = formatTime(it.settleTime)
            }

            // This is the start index of the last four card digits. A 16-digit number gives 12, so
            // the bank name is followed by the last four digits in parentheses. A null number, or
            // one shorter than four digits, gives -1, and only the bank name is shown.
            val cardIdx = it.cardNo?.length?.minus(4)?: -1
            requireView().findViewById<TextView>(R.id.tvCardInfo)!!.let { tv ->
                if (cardIdx >= 0) {
                    tv.text = "${it.bankName}(${it.cardNo?.substring(cardIdx)})"
                } else {
                    tv.text = it.bankName
                }
            }

            requireView().findViewById<TextView>(R.id.tvCashNo)!!.let { tv ->
                tv.text = it.cashNo
            }
        }
    }
}
