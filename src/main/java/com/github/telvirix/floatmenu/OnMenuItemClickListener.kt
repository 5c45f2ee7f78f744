/*
 * Callback that FloatMenu calls with the tapped item before it closes.
 */
package com.github.telvirix.floatmenu

import android.view.MenuItem

interface OnMenuItemClickListener {
    fun onMenuItemClick(item:MenuItem)
}
