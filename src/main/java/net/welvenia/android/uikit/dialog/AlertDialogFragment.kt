/*
 * Keeps all dialog content in fields so callers can configure it before or after the view exists.
 * Each setter stores its value and calls render, which does nothing until there is a view and
 * otherwise writes every field into the inflated layout. onViewCreated first attaches any pending
 * custom content and then renders once, so settings made before showing take effect. Which buttons
 * appear depends on whether their listeners are set, and the divider and button bar follow the
 * buttons.
 */
package net.welvenia.android.uikit.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import net.welvenia.android.uikit.BasicDialogFragment
import net.welvenia.android.uikit.R
import net.welvenia.android.uikit.getDpInt

/**
 * Title, message or custom view, and up to two buttons. Setters work before and after the view
 * exists. A button's listener gets this dialog and DialogInterface.BUTTON_POSITIVE/NEGATIVE; it
 * does not dismiss by itself.
 */
open class AlertDialogFragment : BasicDialogFragment() {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    /**
     * Every setMessage call resets this, since its gravity parameter defaults to center.
     */
    private var messageGravity = Gravity.CENTER
    private var messageColor: Int? = null
    /**
     * While this is non-null the plain message stays hidden, whatever message holds.
     */
    private var customView: View? = null
    private var customViewInitListener: ((View) -> Unit)? = null
    // Read by name through reflection (AgreementRemindDialog): null until a custom layout is set.
    @LayoutRes private var mCustomViewId: Int? = null
    private var positiveText: CharSequence? = null
    private var positiveColor: Int? = null
    private var positiveEnabled = true
    private var positiveTextSize: Float? = null
    private var closeVisibility = View.GONE
    /**
     * The positive button shows only while this is non-null; positiveText alone does not show it.
     */
    private var positiveListener: ((DialogFragment, Int) -> Unit)? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: ((DialogFragment, Int) -> Unit)? = null
    private var titleShow = true
    private var backTitle = false

    override fun getTheme(): Int = R.style.UiKit_AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.uikit_dialog_alert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout id wins over a stored View: it is inflated afresh on each view creation, and
        // the View is re-attached only when no id was set.
        mCustomViewId?.let { setCustomView(it) }
        if (mCustomViewId == null) customView?.let { setCustomView(it) }
        // Still needed when there is no custom content, since only setCustomView renders on its
        // own.
        render()
    }

    override fun onStart() {
        super.onStart()
        // The width is 290 passed through getDpInt, and the height wraps the content; this is
        // reapplied on every start.
        dialog?.window?.setLayout(290.getDpInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: CharSequence?) {
        this.title = title
        render()
    }

    /** Hides the title bar even when a title is set. */
    fun setTitleShow(show: Boolean) {
        titleShow = show
        render()
    }

    /** Shows the title with a back arrow that closes the dialog. */
    fun showBackTitle(show: Boolean) {
        backTitle = show
        // Showing the back arrow forces the title on, but hiding it leaves titleShow as it was.
        if (show) titleShow = true
        render()
    }

    fun setMessage(message: CharSequence?, gravity: Int = Gravity.CENTER) {
        this.message = message
        messageGravity = gravity
        render()
    }

    fun setMessageColor(color: Int) {
        messageColor = color
        render()
    }

    /** Replaces the message area with the view. */
    fun setCustomView(custom: View) {
        customView = custom
        // Before the view exists only the field is kept, and onViewCreated attaches the view
        // later.
        val container = view?.requireViewById<FrameLayout>(R.id.customLayout) ?: return
        (custom.parent as? ViewGroup)?.removeView(custom)
        // Clearing the container first keeps a single custom view in it when this is called again.
        container.removeAllViews()
        container.addView(custom)
        container.visibility = View.VISIBLE
        // Runs each time the view is attached, so it runs again after the fragment's view is
        // recreated.
        customViewInitListener?.invoke(custom)
        render()
    }

    /** Called with the custom view once it is in the dialog's view. */
    fun setCustomViewInitListener(listener: (View) -> Unit) {
        customViewInitListener = listener
    }

    /** Inflates the layout into the message area. */
    fun setCustomView(@LayoutRes layoutId: Int) {
        // The id is stored before the view check so onViewCreated can inflate it later. With a
        // view present, the layout is inflated against the container for its layout params but not
        // attached, and the View overload adds it.
        mCustomViewId = layoutId
        val container = view?.requireViewById<FrameLayout>(R.id.customLayout) ?: return
        setCustomView(layoutInflater.inflate(layoutId, container, false))
    }

    fun setPositiveButton(text: CharSequence?, listener: (DialogFragment, Int) -> Unit) {
        positiveText = text
        positiveListener = listener
        render()
    }

    fun setNegativeButton(text: CharSequence?, listener: (DialogFragment, Int) -> Unit) {
        negativeText = text
        negativeListener = listener
        render()
    }

    fun setPositiveButtonText(text: CharSequence?) {
        positiveText = text
        render()
    }

    fun setPositiveButtonTextColor(color: Int) {
        positiveColor = color
        render()
    }

    fun setPositiveButtonEnabled(enabled: Boolean) {
        positiveEnabled = enabled
        render()
    }

    /** Size in sp. */
    fun setPositiveButtonTextSize(size: Int) {
        positiveTextSize = size.toFloat()
        render()
    }

    /** The close button in the top corner dismisses the dialog. */
    fun setCloseButtonVisibility(visibility: Int) {
        closeVisibility = visibility
        render()
    }

    private fun render() {
        val root = view ?: return
        root.requireViewById<View>(R.id.uikit_alert_close).apply {
            visibility = closeVisibility
            setOnClickListener { dismiss() }
        }
        root.requireViewById<TextView>(R.id.tvTitle).apply {
            // A subclass may set this view's text itself (AgreementRemindDialog): a null title leaves it.
            title?.let { text = it }
            // Checks the view's current text, so text a subclass wrote still shows the title when
            // title is null.
            visibility = if (titleShow && !text.isNullOrEmpty()) View.VISIBLE else View.GONE
            setCompoundDrawablesRelativeWithIntrinsicBounds(if (backTitle) R.drawable.uikit_icon_arrow_left else 0, 0, 0, 0)
            // The listener is cleared when the back arrow is off, so tapping the title no longer
            // dismisses.
            setOnClickListener(if (backTitle) View.OnClickListener { dismiss() } else null)
        }
        root.requireViewById<TextView>(R.id.tvMessage).apply {
            text = message
            gravity = messageGravity
            messageColor?.let { setTextColor(it) }
            visibility = if (message.isNullOrEmpty() || customView != null) View.GONE else View.VISIBLE
        }
        val positive = root.requireViewById<TextView>(R.id.uikit_alert_positive)
        val negative = root.requireViewById<TextView>(R.id.uikit_alert_negative)
        positive.apply {
            text = positiveText
            isEnabled = positiveEnabled
            positiveColor?.let { setTextColor(it) }
            positiveTextSize?.let { textSize = it }
            // A listener with null text still shows an empty button, while text with no listener
            // shows none.
            visibility = if (positiveListener == null) View.GONE else View.VISIBLE
            // The dialog stays open after the listener runs, so the listener must dismiss it if
            // needed.
            setOnClickListener { positiveListener?.invoke(this@AlertDialogFragment, DialogInterface.BUTTON_POSITIVE) }
        }
        negative.apply {
            text = negativeText
            visibility = if (negativeListener == null) View.GONE else View.VISIBLE
            setOnClickListener { negativeListener?.invoke(this@AlertDialogFragment, DialogInterface.BUTTON_NEGATIVE) }
        }
        // Example: with only a negative listener set, the bar is visible and the divider is gone;
        // with no listeners the whole bar is hidden.
        val bothShown = positive.visibility == View.VISIBLE && negative.visibility == View.VISIBLE
        root.requireViewById<View>(R.id.uikit_alert_button_divider).visibility = if (bothShown) View.VISIBLE else View.GONE
        root.requireViewById<View>(R.id.uikit_alert_buttons).visibility =
            if (positive.visibility == View.VISIBLE || negative.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }
}
