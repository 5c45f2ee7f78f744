/*
 * Inflates an input and a clear button into this row and lets the latest initSearchBar call drive
 * filtering. Each call swaps in a new TextWatcher, so only the latest data, fields and callback
 * receive results. Clearing sets empty text, which runs that watcher and hands back the full list.
 */
package net.welvenia.android.uikit.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import net.welvenia.android.uikit.R

/**
 * A search field with a clear button that filters a list as the user types: an item matches when
 * one of the given fields contains the text. XML: android:hint.
 */
class UIKitSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val editText: EditText
    private val clearView: View
    /**
     * Kept so that a later initSearchBar call can remove the old watcher; otherwise earlier
     * callbacks would keep firing too.
     */
    private var watcher: TextWatcher? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.uikit_search_bar, this, true)
        editText = requireViewById(R.id.uikit_search_input)
        clearView = requireViewById(R.id.uikit_search_clear)
        context.obtainStyledAttributes(attrs, R.styleable.UIKitSearchBar, defStyleAttr, 0).apply {
            // A default hint is used when the attribute is missing.
            editText.hint = getText(R.styleable.UIKitSearchBar_android_hint) ?: "搜索"
            recycle()
        }
        // setText triggers afterTextChanged, which hides this button and reports the unfiltered
        // list.
        clearView.setOnClickListener { editText.setText("") }
    }

    /** Gives the matches for the current text at once and again after every change. */
    fun <T> initSearchBar(data: List<T>, fields: List<(T) -> Any?>, onResult: (List<T>) -> Unit) {
        // Matching is a case-insensitive substring test on each field's toString, so "ab" matches
        // "xABy". A null field never matches. An empty query returns data itself.
        fun filter(query: String) = if (query.isEmpty()) data else
            data.filter { item -> fields.any { it(item)?.toString()?.contains(query, ignoreCase = true) == true } }
        watcher?.let { editText.removeTextChangedListener(it) }
        watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim().orEmpty()
                // The text is trimmed, so spaces alone keep the clear button hidden and count as
                // an empty query.
                clearView.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
                onResult(filter(query))
            }
        }.also { editText.addTextChangedListener(it) }
        // Reports once right away, so the caller gets results for any text already in the field
        // before typing starts.
        onResult(filter(editText.text.toString().trim()))
    }
}
