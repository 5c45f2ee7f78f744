/*
 * Hides or shows the soft keyboard for a view through the system InputMethodManager.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.hideSoftInputFromWindow() {
    // If the service lookup yields null, the nullable cast skips the hide call.
    context?.getSystemService(Context.INPUT_METHOD_SERVICE).let {
        (it as InputMethodManager?)?.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun View.showSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
}
