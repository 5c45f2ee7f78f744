package net.welvenia.android.uikit.pickerview

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import net.welvenia.android.uikit.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a start and an end: two tabs show them and the wheels edit the tab that is selected.
 * The start opens on [rangeStartTime] (else now); the end stays null until it is set or its tab
 * is opened, when it starts as a copy of the start. With switch mode on, a switch toggles between
 * month mode (no day wheel) and day mode. The listener does not dismiss.
 */
class RangeTimePickerDialogFragment : TimePickerDialogFragment() {
    var rangeStartTime: Calendar? = null
        @JvmName("rangeStartTime") get
        @JvmName("rangeStartTime") set
    var rangeEndTime: Calendar? = null
        @JvmName("rangeEndTime") get
        @JvmName("rangeEndTime") set
    var enableSwitchMode: Boolean = false
        @JvmName("enableSwitchMode") get
        @JvmName("enableSwitchMode") set

    private var displayFormat: SimpleDateFormat? = null
    private var rangeListener: ((RangeTimePickerDialogFragment, Calendar?, Calendar?) -> Unit)? = null
    private lateinit var start: Calendar
    private var end: Calendar? = null
    private var editingEnd = false

    fun setRangeStartTime(time: Calendar?) {
        rangeStartTime = time
    }

    fun setRangeEndTime(time: Calendar?) {
        rangeEndTime = time
    }

    fun setEnableSwitchMode(enable: Boolean) {
        enableSwitchMode = enable
    }

    fun setTimeDisplayFormat(format: SimpleDateFormat) {
        displayFormat = format
    }

    /** Year and month wheels, plus the day wheel when [isTimeOn] (day mode). */
    fun setType(isTimeOn: Boolean) {
        setType(year = true, month = true, day = isTimeOn)
    }

    /** True when the day wheel is hidden while year and month show. */
    fun isMonthMode(): Boolean = showYear && showMonth && !showDay

    fun setRangeTimePositiveClickListener(listener: (RangeTimePickerDialogFragment, Calendar?, Calendar?) -> Unit) {
        rangeListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        start = (rangeStartTime?.clone() as Calendar?) ?: Calendar.getInstance()
        end = rangeEndTime?.clone() as Calendar?
        editingEnd = false
        time = start
        super.onViewCreated(view, savedInstanceState)
        start = editing
        view.requireViewById<View>(R.id.uikit_picker_range).visibility = View.VISIBLE
        view.requireViewById<TextView>(R.id.uikit_picker_start).setOnClickListener { selectTab(false) }
        view.requireViewById<TextView>(R.id.uikit_picker_end).setOnClickListener { selectTab(true) }
        view.requireViewById<CompoundButton>(R.id.uikit_picker_mode).apply {
            visibility = if (enableSwitchMode) View.VISIBLE else View.GONE
            isChecked = !isMonthMode()
            setOnCheckedChangeListener { _, dayMode ->
                setType(isTimeOn = dayMode)
                updateTabs()
            }
        }
        updateTabs()
    }

    private fun selectTab(toEnd: Boolean) {
        editingEnd = toEnd
        if (toEnd && end == null) end = start.clone() as Calendar
        editing = if (toEnd) end!! else start
        updatePickers()
        updateTabs()
    }

    override fun onEditingChanged() = updateTabs()

    override fun onConfirm() {
        rangeListener?.invoke(this, start.clone() as Calendar, end?.clone() as Calendar?)
    }

    private fun updateTabs() {
        val root = view ?: return
        val format = displayFormat ?: SimpleDateFormat(if (isMonthMode()) "yyyy-MM" else "yyyy-MM-dd", Locale.getDefault())
        root.requireViewById<TextView>(R.id.uikit_picker_start).apply {
            text = format.format(start.time)
            isSelected = !editingEnd
        }
        root.requireViewById<TextView>(R.id.uikit_picker_end).apply {
            text = end?.let { format.format(it.time) } ?: "结束时间"
            isSelected = editingEnd
        }
    }
}
