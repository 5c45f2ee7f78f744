/*
 * Extends the options picker from three wheel columns to five by adding two more WheelViews to
 * this layout after the base class's views. The extra wheels start hidden and appear only once
 * setData4 or setData5 receives a non-empty list. Each style setter overridden here first applies
 * the value through super and then copies it to wheels 4 and 5. A selection reaching
 * onItemSelected ends in one callback carrying the position and item of all five wheels.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.zyyoona7.picker.OptionsPickerView
import com.zyyoona7.wheel.WheelView

class OptionsExtPickerView<T> : OptionsPickerView<T> {
    private lateinit var mOptionsWv4: WheelView<T>
    private lateinit var mOptionsWv5: WheelView<T>
    /**
     * Optional callback taking position and item for wheels 1 to 5 in order. While it is null,
     * selections still run the base handling but produce no extended callback.
     */
    private var mOnOptionsExtSelectedListener: ((opt1Position: Int, opt1Item: T?, opt2Position: Int, opt2Item: T?, opt3Position: Int, opt3Item: T?, opt4Position: Int, opt4Item: T?, opt5Position: Int, opt5Item: T?) -> Unit)? =
        null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The extra wheels are built in code rather than inflated. Ids 4 and 5 are the fixed view
        // ids from the companion object.
        mOptionsWv4 = WheelView(context)
        mOptionsWv4.id = ID_OPTIONS_WV_4

        mOptionsWv5 = WheelView(context)
        mOptionsWv5.id = ID_OPTIONS_WV_5

        // Width 0 with weight 1 lets the layout give each extra wheel a share of the leftover
        // width. Both wheels reuse these params, so they get equal shares.
        val layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.weight = 1f

        // Appended as the last children, after any views the base class has already added.
        addView(mOptionsWv4, layoutParams)
        addView(mOptionsWv5, layoutParams)

        // Registering this view on both wheels routes their selections into onItemSelected below,
        // where the five-wheel callback is built.
        mOptionsWv4.setOnItemSelectedListener(this)
        mOptionsWv5.setOnItemSelectedListener(this)

        mOptionsWv4.setAutoFitTextSize(true)
        mOptionsWv5.setAutoFitTextSize(true)

        mOptionsWv4.setOnWheelChangedListener(this)
        mOptionsWv5.setOnWheelChangedListener(this)

        // Hidden until data arrives, so a picker that never calls setData4 or setData5 shows only
        // its base columns.
        mOptionsWv4.visibility = View.GONE
        mOptionsWv5.visibility = View.GONE
    }

    override fun onItemSelected(wheelView: WheelView<T>?, data: T?, position: Int) {
        // Runs the base handling first, before the five-wheel callback is assembled.
        super.onItemSelected(wheelView, data, position)
        val opt1SelectedPosition: Int = getOpt1SelectedPosition()
        val opt2SelectedPosition: Int = getOpt2SelectedPosition()
        val opt3SelectedPosition: Int = getOpt3SelectedPosition()
        // Positions are read even for hidden wheels, so a hidden wheel still reports whatever
        // position it last held.
        val opt4SelectedPosition = mOptionsWv4.selectedItemPosition
        val opt5SelectedPosition = mOptionsWv5.selectedItemPosition

        val opt1Visibility = getOptionsWv1().visibility == View.VISIBLE
        val opt2Visibility = getOptionsWv2().visibility == View.VISIBLE
        val opt3Visibility = getOptionsWv3().visibility == View.VISIBLE
        val opt4Visibility = mOptionsWv4.visibility == View.VISIBLE
        val opt5Visibility = mOptionsWv5.visibility == View.VISIBLE

        // Items are null for any wheel that is not VISIBLE, including a GONE wheel that still
        // holds data from an earlier call. For example, after setData5(emptyList()) the callback
        // gets opt5Item as null while opt5Position keeps its old value.
        val opt1Item = if (opt1Visibility) getOptionsWv1().selectedItemData else null
        val opt2Item = if (opt2Visibility) getOptionsWv2().selectedItemData else null
        val opt3Item = if (opt3Visibility) getOptionsWv3().selectedItemData else null
        val opt4Item = if (opt4Visibility) mOptionsWv4.selectedItemData else null
        val opt5Item = if (opt5Visibility) mOptionsWv5.selectedItemData else null

        mOnOptionsExtSelectedListener?.invoke(
            opt1SelectedPosition,
            opt1Item,
            opt2SelectedPosition,
            opt2Item,
            opt3SelectedPosition,
            opt3Item,
            opt4SelectedPosition,
            opt4Item,
            opt5SelectedPosition,
            opt5Item
        )
    }

    override fun setCurved(isCurved: Boolean) {
        super.setCurved(isCurved)
        mOptionsWv4.setCurved(isCurved)
        mOptionsWv5.setCurved(isCurved)
    }

    fun setData4(data4: List<T>) {
        // An empty list only hides the wheel and does not clear the data it already holds.
        if (!data4.isEmpty()) {
            mOptionsWv4.visibility = View.VISIBLE
            mOptionsWv4.setData(data4)
        } else {
            mOptionsWv4.visibility = View.GONE
        }
    }

    fun setData5(data5: List<T>) {
        if (!data5.isEmpty()) {
            mOptionsWv5.visibility = View.VISIBLE
            mOptionsWv5.setData(data5)
        } else {
            mOptionsWv5.visibility = View.GONE
        }
    }

    /**
     * Applies the color to the base wheels through super, then mirrors it onto wheels 4 and 5 so
     * all columns match.
     */
    override fun setDividerColor(@ColorInt dividerColor: Int) {
        super.setDividerColor(dividerColor)
        mOptionsWv4.setDividerColor(dividerColor)
        mOptionsWv5.setDividerColor(dividerColor)
    }

    override fun setDividerHeight(dividerHeight: Float, isDp: Boolean) {
        super.setDividerHeight(dividerHeight, isDp)
        mOptionsWv4.setDividerHeight(dividerHeight, isDp)
        mOptionsWv5.setDividerHeight(dividerHeight, isDp)
    }

    override fun setLineSpacing(lineSpacing: Float, isDp: Boolean) {
        super.setLineSpacing(lineSpacing, isDp)
        mOptionsWv4.setLineSpacing(lineSpacing, isDp)
        mOptionsWv5.setLineSpacing(lineSpacing, isDp)
    }

    override fun setNormalItemTextColor(@ColorInt normalItemTextColor: Int) {
        super.setNormalItemTextColor(normalItemTextColor)
        mOptionsWv4.setNormalItemTextColor(normalItemTextColor)
        mOptionsWv5.setNormalItemTextColor(normalItemTextColor)
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnOptionsExtSelectedListener(listener: (opt1Position: Int, opt1Item: T?, opt2Position: Int, opt2Item: T?, opt3Position: Int, opt3Item: T?, opt4Position: Int, opt4Item: T?, opt5Position: Int, opt5Item: T?) -> Unit) {
        mOnOptionsExtSelectedListener = listener
    }

    fun setOpt4SelectedPosition(
        opt4Position: Int,
        isSmoothScroll: Boolean,
        smoothDuration: Int
    ) {
        // Moves wheel 4 only and leaves its visibility unchanged.
        mOptionsWv4.setSelectedItemPosition(opt4Position, isSmoothScroll, smoothDuration)
    }

    fun setOpt5SelectedPosition(
        opt5Position: Int,
        isSmoothScroll: Boolean,
        smoothDuration: Int
    ) {
        mOptionsWv5.setSelectedItemPosition(opt5Position, isSmoothScroll, smoothDuration)
    }

    override fun setSelectedItemTextColor(@ColorInt selectedItemTextColor: Int) {
        super.setSelectedItemTextColor(selectedItemTextColor)
        mOptionsWv4.setSelectedItemTextColor(selectedItemTextColor)
        mOptionsWv5.setSelectedItemTextColor(selectedItemTextColor)
    }

    override fun setShowDivider(showDivider: Boolean) {
        super.setShowDivider(showDivider)
        mOptionsWv4.setShowDivider(showDivider)
        mOptionsWv5.setShowDivider(showDivider)
    }

    override fun setTextSize(textSize: Float, isSp: Boolean) {
        super.setTextSize(textSize, isSp)
        mOptionsWv4.setTextSize(textSize, isSp)
        mOptionsWv5.setTextSize(textSize, isSp)
    }

    override fun setVisibleItems(visibleItems: Int) {
        super.setVisibleItems(visibleItems)
        mOptionsWv4.setVisibleItems(visibleItems)
        mOptionsWv5.setVisibleItems(visibleItems)
    }

    companion object {
        /**
         * View ids assigned to the two extra wheels in the constructor.
         */
        private const val ID_OPTIONS_WV_4 = 4
        private const val ID_OPTIONS_WV_5 = 5
    }
}
