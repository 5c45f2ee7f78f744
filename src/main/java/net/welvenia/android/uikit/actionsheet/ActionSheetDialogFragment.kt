/*
 * Builds the sheet's rows once, in onViewCreated, from itemTexts and the current title, selection
 * and negative text, so these must be set before the view is created. Tap handlers read the
 * listener when the tap happens, so a listener set later still applies. onStart pins the dialog
 * window to the bottom of the screen at full width.
 */
package net.welvenia.android.uikit.actionsheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import net.welvenia.android.uikit.BasicDialogFragment
import net.welvenia.android.uikit.R
import net.welvenia.android.uikit.getDpInt

/**
 * A sheet at the bottom of the screen: an optional title, one row per item and an optional
 * cancel button. A row tap calls the item listener with the row's position; it does not dismiss.
 */
abstract class ActionSheetDialogFragment : BasicDialogFragment() {
    var title: CharSequence? = null
        @JvmName("title") get
        @JvmName("title") set

    /** The highlighted row, if any. */
    var itemSelectedPosition: Int? = null
        @JvmName("itemSelectedPosition") get
        @JvmName("itemSelectedPosition") set

    private var negativeText: CharSequence? = null
    private var itemClickListener: ((ActionSheetDialogFragment, Int) -> Unit)? = null

    /**
     * Read only in onViewCreated. Each item's index is the position passed to the click listener.
     */
    protected abstract fun itemTexts(): List<CharSequence>

    fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun setItemSelectedPosition(position: Int?) {
        itemSelectedPosition = position
    }

    fun addNegativeButton(text: CharSequence = "取消") {
        negativeText = text
    }

    fun setItemClickListener(listener: (ActionSheetDialogFragment, Int) -> Unit) {
        itemClickListener = listener
    }

    override fun getTheme(): Int = R.style.UiKit_AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.uikit_dialog_action_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.uikit_sheet_title).apply {
            text = title
            // A null or empty title hides the title view.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val items = view.requireViewById<LinearLayout>(R.id.uikit_sheet_items)
        itemTexts().forEachIndexed { position, text ->
            items.addView(TextView(requireContext()).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 16f
                // A null selection, or one outside the list, highlights no row.
                val selected = position == itemSelectedPosition
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.uikit_main_color else R.color.uikit_color_3))
                isSelected = selected
                setOnClickListener { itemClickListener?.invoke(this@ActionSheetDialogFragment, position) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50.getDpInt()))
        }
        view.requireViewById<TextView>(R.id.uikit_sheet_negative).apply {
            text = negativeText
            // The button stays hidden until addNegativeButton gives it text. Tapping it dismisses
            // the sheet.
            visibility = if (negativeText == null) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        // Gravity and size are set in onStart, once the dialog's window exists.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
