/*
 * Keeps the wheels and a working Calendar, editing, in step. onViewCreated copies time into
 * editing and clamps it. Each wheel move then writes one field into editing, clamps it again and
 * redraws every wheel's range and value through updatePickers. The setters may run before the view
 * exists: setType redraws only once the wheels are built. time is read only at onViewCreated,
 * while startTime and endTime are read again on every clamp and redraw. Subclasses get
 * onEditingChanged after each move and may override onConfirm.
 */
package net.welvenia.android.uikit.pickerview

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import net.welvenia.android.uikit.BasicDialogFragment
import net.welvenia.android.uikit.R
import java.util.Calendar

/**
 * A bottom dialog with one wheel per shown field (year, month, day, hour, minute; setType picks
 * them). The wheels start on [time] and stay within [startTime]..[endTime] (100 years either way
 * of now when unset). Confirm hands a new Calendar to the listener; fields that are not shown
 * keep the values of [time]. The listener does not dismiss.
 */
open class TimePickerDialogFragment : BasicDialogFragment() {
    /**
     * Read only in onViewCreated; setting it later does not move wheels already built. The JvmName
     * accessors avoid a JVM clash between the property's generated setter and the
     * setTime(Calendar) function below.
     */
    var time: Calendar = Calendar.getInstance()
        @JvmName("time") get
        @JvmName("time") set
    /**
     * Null means no lower bound: clamp skips it and the year wheel starts 100 years before the
     * current year.
     */
    var startTime: Calendar? = null
        @JvmName("startTime") get
        @JvmName("startTime") set
    /**
     * Null means no upper bound: clamp skips it and the year wheel ends 100 years after the
     * current year.
     */
    var endTime: Calendar? = null
        @JvmName("endTime") get
        @JvmName("endTime") set

    /**
     * All five wheels are always built; these flags only choose VISIBLE or GONE for each in
     * updatePickers.
     */
    protected var showYear = true
    protected var showMonth = true
    protected var showDay = true
    protected var showHour = false
    protected var showMinute = false

    private var positiveListener: ((TimePickerDialogFragment, Calendar) -> Unit)? = null
    /**
     * Keyed by the Calendar field constant that each wheel edits. It stays empty until
     * onViewCreated, which is what updatePickers checks.
     */
    private val pickers = mutableMapOf<Int, NumberPicker>()

    /** The calendar the wheels edit; confirm hands a copy of it out. */
    protected var editing: Calendar = Calendar.getInstance()

    fun setTime(time: Calendar) {
        this.time = time
    }

    fun setStartTime(time: Calendar?) {
        startTime = time
    }

    fun setEndTime(time: Calendar?) {
        endTime = time
    }

    fun setType(year: Boolean = true, month: Boolean = true, day: Boolean = true, hour: Boolean = false, minute: Boolean = false) {
        showYear = year
        showMonth = month
        showDay = day
        showHour = hour
        showMinute = minute
        // Without a view there are no wheels; onViewCreated applies the flags itself.
        if (view != null) updatePickers()
    }

    fun setTimePositiveClickListener(listener: (TimePickerDialogFragment, Calendar) -> Unit) {
        positiveListener = listener
    }

    override fun getTheme(): Int = R.style.UiKit_AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.uikit_dialog_time_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Works on a clone so that wheel moves never write into the caller's Calendar. Clamping
        // first keeps an out-of-range start value from being shown.
        editing = (time.clone() as Calendar).also { clamp(it) }
        val wheels = view.requireViewById<LinearLayout>(R.id.uikit_picker_wheels)
        listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).forEach { field ->
            val picker = NumberPicker(requireContext()).apply {
                // Keeps the picker's inner text field from taking focus, so values change by
                // scrolling only.
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                setOnValueChangedListener { _, _, value -> onWheelChanged(field, value) }
            }
            pickers[field] = picker
            // Zero width with weight 1 shares the row evenly among the visible wheels, and GONE
            // wheels take no space.
            wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        view.requireViewById<View>(R.id.uikit_picker_cancel).setOnClickListener { dismiss() }
        view.requireViewById<View>(R.id.uikit_picker_confirm).setOnClickListener { onConfirm() }
        // The wheels get their ranges, values and visibility only here; until then they have the
        // NumberPicker defaults.
        updatePickers()
    }

    override fun onStart() {
        super.onStart()
        // Placed at the bottom at full width, once the dialog and its window exist.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    protected open fun onConfirm() {
        // Hands out a clone, so the listener may keep or change it without touching the wheels.
        positiveListener?.invoke(this, editing.clone() as Calendar)
    }

    /** Called after a wheel moved [editing]. */
    protected open fun onEditingChanged() {}

    private fun onWheelChanged(field: Int, value: Int) {
        if (field == Calendar.MONTH) {
            // Keeps the day valid, e.g. 31 March to February gives 28 or 29 February.
            val day = editing.get(Calendar.DAY_OF_MONTH)
            // The day goes to 1 first because a lenient Calendar would otherwise roll over: 31
            // January set to February would become 3 March.
            editing.set(Calendar.DAY_OF_MONTH, 1)
            // The wheel shows months 1..12, while Calendar counts them 0..11.
            editing.set(Calendar.MONTH, value - 1)
            editing.set(Calendar.DAY_OF_MONTH, minOf(day, editing.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else if (field == Calendar.YEAR) {
            // The same pinning applies to years: 29 February moved to a non-leap year gives 28
            // February.
            val day = editing.get(Calendar.DAY_OF_MONTH)
            editing.set(Calendar.DAY_OF_MONTH, 1)
            editing.set(Calendar.YEAR, value)
            editing.set(Calendar.DAY_OF_MONTH, minOf(day, editing.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            // Hour and minute wheels offer only 0..23 and 0..59, and the day wheel stops at the
            // month's actual maximum, so a plain set cannot overflow.
            editing.set(field, value)
        }
        // A move can cross a bound, for example when the year wheel reaches endTime's year while a
        // later month is set. clamp then snaps the whole instant to endTime.
        clamp(editing)
        // A redraw is needed on every change: a new month or year changes the day wheel's maximum,
        // and clamping may have changed other fields.
        updatePickers()
        onEditingChanged()
    }

    private fun clamp(calendar: Calendar) {
        // Copies the whole instant, not single fields. If startTime is after endTime, the end
        // check runs last and wins.
        startTime?.takeIf { calendar.before(it) }?.let { calendar.timeInMillis = it.timeInMillis }
        endTime?.takeIf { calendar.after(it) }?.let { calendar.timeInMillis = it.timeInMillis }
    }

    /** Sets each wheel's range and value from [editing] and shows only the chosen fields. */
    protected fun updatePickers() {
        // setType can call this before any wheel exists.
        if (pickers.isEmpty()) return
        val now = Calendar.getInstance()
        // Only the years of the bounds limit the year wheel; months, days and times inside those
        // years are held in by clamp.
        val minYear = startTime?.get(Calendar.YEAR) ?: (now.get(Calendar.YEAR) - 100)
        val maxYear = endTime?.get(Calendar.YEAR) ?: (now.get(Calendar.YEAR) + 100)
        val shown = mapOf(
            Calendar.YEAR to showYear, Calendar.MONTH to showMonth, Calendar.DAY_OF_MONTH to showDay,
            Calendar.HOUR_OF_DAY to showHour, Calendar.MINUTE to showMinute
        )
        pickers.forEach { (field, picker) ->
            val (min, max) = when (field) {
                Calendar.YEAR -> minYear to maxYear
                Calendar.MONTH -> 1 to 12
                // Follows editing's current month, so the wheel offers 28 to 31 days.
                Calendar.DAY_OF_MONTH -> 1 to editing.getActualMaximum(Calendar.DAY_OF_MONTH)
                Calendar.HOUR_OF_DAY -> 0 to 23
                else -> 0 to 59
            }
            // The range is set before the value because NumberPicker keeps its value inside the
            // current bounds; setting the value first could pin it to stale bounds.
            picker.minValue = min
            picker.maxValue = max
            // Only MONTH is shown 1-based; every other field shows Calendar's own number.
            picker.value = editing.get(field) + if (field == Calendar.MONTH) 1 else 0
            picker.visibility = if (shown[field] == true) View.VISIBLE else View.GONE
        }
    }
}
