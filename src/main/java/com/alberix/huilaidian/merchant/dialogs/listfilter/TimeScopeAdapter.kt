/*
 * Drives a two-row time-range filter. One row is a radio group that switches between a recent
 * scope and an older scope; the other holds start and end fields that open date-time pickers.
 * startTime and endTime are the shared state. The radio listener rewrites them to fit the chosen
 * scope and calls notifyDataSetChanged. Each picker confirmation writes one bound and fills a
 * missing other bound with the same instant. limitStartTime and limitEndTime are fixed when the
 * adapter is built and bound what the pickers allow in each scope.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chengshipay.chengbao.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.copyNewCalendar
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDayFirst
import com.alberix.huilaidian.merchant.utils.toDayLast
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import java.util.Calendar

class TimeScopeAdapter(
    private val title: String, defStart: Calendar?, defEnd: Calendar?,
    val parentFragment: Fragment) :
    DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    var startTime: Calendar? = defStart.copyNewCalendar()
        private set
    var endTime: Calendar? = defEnd.copyNewCalendar()
        private set
    /**
     * Midnight two days before construction. A start on or after it counts as the recent scope,
     * and it is the earliest instant the recent-scope pickers offer.
     */
    private val limitStartTime: Calendar = (Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -2)
    }).toDayFirst()
    /**
     * Midnight three days before construction, one day earlier than limitStartTime. It is the
     * latest instant the older-scope pickers offer, and its day is picked when switching to that
     * scope.
     */
    private val limitEndTime: Calendar = (Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -3)
    }).toDayFirst()

    private fun isDefInnerList(): Boolean {
        // A null start becomes 0, which is below any limit, so an unset range counts as the older
        // scope.
        val start = startTime?.timeInMillis ?: 0L
        return start >= limitStartTime.timeInMillis
    }

    /**
     * Recomputed from startTime each time the radio row is bound. A value set here or by the
     * listener lasts only until the next rebind.
     */
    var innerScope: Boolean = isDefInnerList()

    fun resetToToday() {
        startTime = Calendar.getInstance().toDayFirst()
        endTime = Calendar.getInstance().toDayLast()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return 2
    }

    // 19: title radio row, 96: time scope row
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 19 else 96
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            96 -> TimeScopeViewHolder.create(parent)
            else -> TitleRadioViewHolder.FACTORY.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(holder) {
            is TitleRadioViewHolder -> {
                holder.setTitle(title)
                innerScope = isDefInnerList()
                // Removing the listener first keeps the programmatic check below from running the
                // switch logic and rewriting the range.
                holder.getRadioGroup().setOnCheckedChangeListener(null)
                holder.getRadioGroup().check(if (innerScope) R.id.rb_inner else R.id.rb_out)
                holder.getRadioGroup().setOnCheckedChangeListener { _, checkedId ->
                    when(checkedId){
                        R.id.rb_inner -> {
                            innerScope = true
                            // Moves the range only when the current start is older than
                            // limitStartTime. For example, a start three days back becomes today's
                            // first to last moment.
                            if (!isDefInnerList()) {
                                resetToToday()
                            }
                        }
                        R.id.rb_out -> {
                            innerScope = false
                            if (isDefInnerList()) {
                                // Both bounds come from the day of limitEndTime, start via
                                // toDayFirst and end via toDayLast. This puts the start before
                                // limitStartTime, so the rebind keeps the older scope checked.
                                startTime = limitEndTime.copyNewCalendar()?.toDayFirst()
                                endTime = limitEndTime.copyNewCalendar()?.toDayLast()
                            }
                        }
                    }
                    // Rebinds both rows, so the time fields show the new bounds and the radio
                    // state is recomputed from them.
                    notifyDataSetChanged()
                }
            }
            is TimeScopeViewHolder -> {
                holder.setStartText(startTime)
                holder.setEndText(endTime)
                holder.startView?.onClick() {
                    val selector = TimePickerDialogFragment()
                    // The picker opens on the start, else on the end, else on the current time.
                    val startTimeInit = (startTime ?: endTime ?: Calendar.getInstance())
                    selector.setTime(startTimeInit)
                    if (innerScope) {
                        selector.setStartTime(limitStartTime.copyNewCalendar())
                    } else {
                        // The older scope allows picks only from a fixed earliest day up to
                        // limitEndTime.
                        selector.setEndTime(limitEndTime.copyNewCalendar() ?: Calendar.getInstance())
                        selector.setStartTime(Calendar.getInstance().apply {
                            set(Calendar.YEAR, 2021)
                            set(Calendar.MONTH, Calendar.JULY)
                            set(Calendar.DAY_OF_MONTH, 1)
                        })
                    }
                    selector.setType(hour = true, minute = true)
                    selector.setTimePositiveClickListener { dialog, date ->
                        dialog.dismiss()
                        // Writes into the existing startTime instance when there is one, rather
                        // than replacing it.
                        val start = startTime ?: Calendar.getInstance()
                        start.timeInMillis = date.timeInMillis
                        startTime = start
                        holder.setStartText(startTime)
                        // When only one bound has been picked, the other is set to the same
                        // instant, so both fields show a value after the first pick.
                        if (endTime == null) {
                            endTime = Calendar.getInstance()
                            endTime?.timeInMillis = start.timeInMillis
                            holder.setEndText(endTime)
                        }
                    }

                    selector.show(parentFragment)

                }
                holder.endView?.onClick() {
                    val selector = TimePickerDialogFragment()
                    val endTimeInit = (endTime ?: startTime ?: Calendar.getInstance())
                    selector.setTime(endTimeInit)
                    if (!innerScope) {
                        selector.setEndTime(limitEndTime.copyNewCalendar() ?: Calendar.getInstance())
                        selector.setStartTime(Calendar.getInstance().apply {
                            set(Calendar.YEAR, 2021)
                            set(Calendar.MONTH, Calendar.JULY)
                            set(Calendar.DAY_OF_MONTH, 1)
                        })
                    } else {
                        selector.setStartTime(limitStartTime.copyNewCalendar())
                    }
                    selector.setType(hour = true, minute = true)
                    selector.setTimePositiveClickListener { dialog, date ->
                        dialog.dismiss()
                        val end = endTime ?: Calendar.getInstance()
                        end.timeInMillis = date.timeInMillis
                        endTime = end
                        holder.setEndText(endTime)
                        // Mirrors the start picker: a missing start is filled with the chosen end
                        // instant.
                        if (startTime == null) {
                            startTime = Calendar.getInstance()
                            startTime?.timeInMillis = end.timeInMillis
                            holder.setStartText(startTime)
                        }
                    }

                    selector.show(parentFragment)
                }
            }
        }
    }
}
