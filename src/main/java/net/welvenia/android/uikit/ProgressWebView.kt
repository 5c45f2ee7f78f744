/*
 * Adds a horizontal ProgressBar as a child of the WebView, tinted with the kit's main colour. It
 * is 2 dp high and placed at 0,0 through AbsoluteLayout params so it sits over the page's top
 * edge. The bar's range is 0 to 100, matching page progress values.
 */
package net.welvenia.android.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/** A WebView with a thin progress bar along its top, fed by [updateProgressBar]. */
class ProgressWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
        progressTintList = context.getColorStateList(R.color.uikit_main_color)
    }

    init {
        @Suppress("DEPRECATION")
        addView(progressBar, AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 2.getDpInt(), 0, 0))
    }

    /** Hidden at 100. */
    fun updateProgressBar(progress: Int) {
        progressBar.progress = progress
        // Any value below 100 shows the bar again, so a new load after completion brings it back.
        progressBar.visibility = if (progress >= 100) View.GONE else View.VISIBLE
    }
}
