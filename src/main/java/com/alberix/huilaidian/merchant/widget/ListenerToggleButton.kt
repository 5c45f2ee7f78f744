/*
 * Toggle button that can change its checked state silently, keeping its own reference to the
 * listener so it can detach it for one update and attach it again.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatToggleButton

class ListenerToggleButton : AppCompatToggleButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    private var mListener: CompoundButton.OnCheckedChangeListener? = null

    // Changes the checked state without notifying the listener
    fun setNoListenerChecked(checked: Boolean) {
        // Detaching first stops the isChecked assignment from firing the listener, and attaching
        // mListener again restores the last one set.
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(mListener)
    }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        mListener = listener
        super.setOnCheckedChangeListener(listener)
    }
}
