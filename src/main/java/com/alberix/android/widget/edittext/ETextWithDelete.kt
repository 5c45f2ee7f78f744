/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the text when that icon is tapped. Each constructor calls init, which loads the icon
 * from the delSrc attribute or from a default drawable, and then registers the focus and text
 * listeners. After each text edit, updateDeleteIcon decides whether the right compound drawable is
 * set or cleared. On each focus change, onFocusChange makes the same decision. onTouchEvent checks
 * whether an ACTION_UP falls on the icon area before passing the event on to EditText.
 */
package com.alberix.android.widget.edittext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class ETextWithDelete : EditText, View.OnFocusChangeListener {

    /**
     * Null only if both the delSrc attribute and the fallback lookup give nothing; onTouchEvent
     * then skips the tap check entirely.
     */
    private var deleteIcon:Drawable? =null
    
    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Converts 15dp to pixels for the current screen density; for example, at density 2.0 this
     * gives 30.
     */
    private fun getIconSize(): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
    }
    private fun init(context: Context?, attrs: AttributeSet? = null) {

        // With a null context, typedArray stays null and the fallback drawable cannot be resolved
        // either, so deleteIcon stays null.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.ETextWithDelete)

        deleteIcon = typedArray?.getDrawable(R.styleable.ETextWithDelete_delSrc)

        if(null == deleteIcon){
            deleteIcon = context?.resources?.getDrawable(R.drawable.jkj_widget_edt_delete_all)
        }

        typedArray?.recycle()
        setOnFocusChangeListener(this)

        addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {
                updateDeleteIcon()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
        })
    }

    /**
     * The icon appears only when there is text and the view has focus; otherwise all four compound
     * drawables are cleared.
     */
    private fun updateDeleteIcon(){
        if (length() > 0 && hasFocus()) {
            if (null != deleteIcon) {
                deleteIcon?.setBounds(0, 0, getIconSize(), getIconSize())
            }
            setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        onFocusChange(this,focused)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (null != deleteIcon && event.action == MotionEvent.ACTION_UP) {
            val eventX = event.x.toInt()
            // True when x lies between the left edge of the right drawable area and the right
            // padding. For example, with width 400, totalPaddingRight 60 and paddingRight 10, x
            // from 341 to 389 is accepted.
            val isInnerWidth: Boolean = eventX > width -
                    totalPaddingRight && eventX < width - paddingRight
            val rect = deleteIcon?.bounds

            val height = rect?.height() ?: 0
            val y = event.y.toInt()
            // The icon is taken to be vertically centred. With a view height of 100 and an icon
            // height of 30, distance is 35 and y must fall between 36 and 64.
            val distance = (this.height - height) / 2
            val isInnerHeight = y > distance && y < distance + height
            if (isInnerWidth && isInnerHeight) {
                // Emptying the text fires afterTextChanged, which hides the icon again because
                // length is now 0.
                this.setText("")
            }
        }

        // Every event still reaches EditText, so cursor placement and focus handling keep working
        // after a tap on the icon.
        return super.onTouchEvent(event)
    }

}
