/*
 * Extends Toolbar with its own title TextView and right-action views. These are reached only
 * through getter methods that create and add each view on first call. Toolbar's title calls are
 * rerouted to the centred TextView. expandSearchView swaps the title and actions for a SearchView
 * row, and collapseSearchView restores them from their content. A non-null searchLayout marks the
 * expanded state.
 */
package net.welvenia.android.uikit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

/**
 * Toolbar with a centred title, a right action (text and/or icon) and a search view that can be
 * expanded over the title. The navigation icon goes back in the hosting activity unless a caller
 * (or the action bar it is installed as) sets another listener.
 */
class UIKitToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    // Created on first use: Toolbar's constructor already calls setTitle/setTitleTextColor.
    private lateinit var mTitleView: TextView
    private lateinit var mRightActionTextView: TextView
    private lateinit var mRightActionIconView: ImageView
    /**
     * Non-null while the search row is shown; it is what blocks a second expansion.
     */
    private var searchLayout: LinearLayout? = null

    /**
     * Exposed so callers can attach query listeners. It is null while collapsed.
     */
    var searchView: SearchView? = null
        private set

    /** Gravity of the title inside the toolbar, e.g. Gravity.CENTER or Gravity.START. */
    var titleGravity: Int
        get() = (titleView().layoutParams as LayoutParams).gravity
        set(value) {
            // Replaces the title's layout params with a new wrap-content set carrying the given
            // gravity.
            titleView().layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, value)
        }

    /** The colour of the background when it is a plain colour, else 0. */
    val backgroundColor: Int
        get() = (background as? ColorDrawable)?.color ?: 0

    /**
     * Creates all three views up front. The title may already exist because of Toolbar's
     * constructor calls.
     */
    init {
        titleView()
        rightActionIconView()
        rightActionTextView()
        // A click goes back only if an Activity is found behind the context; otherwise it does
        // nothing.
        setNavigationOnClickListener { findActivity(context)?.onBackPressed() }
    }

    private fun titleView(): TextView {
        // Each getter creates its view once, adds it as a toolbar child, and returns that same
        // instance afterwards.
        if (!::mTitleView.isInitialized) {
            mTitleView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                paint.isFakeBoldText = true
            }
            // The gravity stored in these Toolbar params is what titleGravity reads back.
            addView(mTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        return mTitleView
    }

    private fun rightActionTextView(): TextView {
        if (!::mRightActionTextView.isInitialized) {
            mRightActionTextView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding(12.getDpInt(), 0, 12.getDpInt(), 0)
                gravity = Gravity.CENTER
                // Stays hidden until setRightActionText gives it text.
                visibility = View.GONE
            }
            addView(mRightActionTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        return mRightActionTextView
    }

    private fun rightActionIconView(): ImageView {
        if (!::mRightActionIconView.isInitialized) {
            mRightActionIconView = ImageView(context).apply {
                setPadding(12.getDpInt(), 0, 12.getDpInt(), 0)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                visibility = View.GONE
            }
            addView(mRightActionIconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        return mRightActionIconView
    }

    /**
     * Not calling super keeps Toolbar from creating its own title view, so the text goes only to
     * the centred view.
     */
    override fun setTitle(title: CharSequence?) {
        titleView().text = title
    }

    /**
     * An empty title reads back as null.
     */
    override fun getTitle(): CharSequence? = titleView().text.takeUnless { it.isNullOrEmpty() }

    override fun setTitleTextColor(color: Int) {
        titleView().setTextColor(color)
    }

    override fun setTitleTextColor(color: ColorStateList) {
        titleView().setTextColor(color)
    }

    /** A null or empty text hides the action; a null listener leaves it without a click handler. */
    fun setRightActionText(text: CharSequence?, listener: ((View) -> Unit)? = null) {
        rightActionTextView().apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener(listener)
            // setOnClickListener makes a view clickable even when the listener is null, so
            // clickability is reset afterwards to match the listener.
            isClickable = listener != null
        }
    }

    fun setRightActionTextColor(color: Int) = rightActionTextView().setTextColor(color)

    fun setRightActionTextColor(color: ColorStateList) = rightActionTextView().setTextColor(color)

    fun getRightActionTextView(): TextView = rightActionTextView()

    /** 0 hides the icon. */
    fun setRightActionIcon(@DrawableRes resId: Int, listener: ((View) -> Unit)? = null) {
        rightActionIconView().apply {
            // 0 clears the drawable. collapseSearchView relies on that null drawable to decide
            // whether the icon is shown.
            if (resId == 0) setImageDrawable(null) else setImageResource(resId)
            visibility = if (resId == 0) View.GONE else View.VISIBLE
            setOnClickListener(listener)
            // Clickability is reset for the same reason as on the text action: setOnClickListener
            // turns it on even for a null listener.
            isClickable = listener != null
        }
    }

    /**
     * Shows a search view with a cancel text in place of the title and actions. Cancel calls the
     * config's close listener; unless it returns true, the search view is closed again.
     * Expanding an already expanded search view does nothing.
     */
    fun expandSearchView(config: ConfigBuilder<SearchView>? = null) {
        // Only one search row can exist at a time.
        if (searchLayout != null) return
        val search = SearchView(context).apply {
            // Not iconified, so the query field shows open at once rather than as a search icon.
            isIconified = false
            setIconifiedByDefault(false)
            queryHint = config?.hint
            // Weight 1 lets the query field take all the width not used by the cancel text.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val cancel = TextView(context).apply {
            text = "取消"
            gravity = Gravity.CENTER
            setPadding(12.getDpInt(), 0, 12.getDpInt(), 0)
            config?.cancelColor?.let { setTextColor(it) }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, config?.cancelSize ?: 15f)
            setOnClickListener {
                // The "!= true" check treats a missing config or a missing listener the same as a
                // false return.
                if (config?.closeListener?.invoke() != true) collapseSearchView()
            }
        }
        searchLayout = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(search)
            addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        searchView = search
        // The three views are hidden here. On collapse their visibility is derived from their
        // content, not restored from what it was before.
        titleView().visibility = View.GONE
        rightActionIconView().visibility = View.GONE
        rightActionTextView().visibility = View.GONE
        // Match-parent params let the row fill the space Toolbar gives to custom views.
        addView(searchLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Focus goes to the query field so typing can start at once.
        search.requestFocus()
    }

    private fun collapseSearchView() {
        // The keyboard is hidden while the search view is still attached, so its window token is
        // still valid.
        searchView?.let {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(it.windowToken, 0)
        }
        removeView(searchLayout)
        searchLayout = null
        searchView = null
        titleView().visibility = View.VISIBLE
        // An action reappears exactly when it has a drawable or non-empty text, the same rule the
        // setters use.
        rightActionIconView().visibility = if (rightActionIconView().drawable == null) View.GONE else View.VISIBLE
        rightActionTextView().visibility = if (rightActionTextView().text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until it reaches
     * an Activity or a context that wraps nothing more.
     */
    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
