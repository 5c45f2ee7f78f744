/*
 * Callback that takes a clicked menu item and returns nothing.
 */
package com.alberix.huilaidian.merchant.widget

import android.view.MenuItem

interface OnMenuItemClickListener {
    fun onMenuItemClick(item: MenuItem)
}
