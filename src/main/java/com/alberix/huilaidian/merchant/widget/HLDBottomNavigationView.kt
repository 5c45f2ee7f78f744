/*
 * Bottom navigation bar that shows a checked drawable on the selected tab and default drawables on
 * the others. The constructor installs an internal listener on the superclass. The public listener
 * setter is overridden so a caller's listener is stored and called after the icon update, instead
 * of replacing the internal one. Every icon change goes through updateCheckedItem, which first
 * restores the three default icons.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alberix.huilaidian.merchant.R

class HLDBottomNavigationView : BottomNavigationView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Calling super here means the base view always holds the internal listener, while the
        // override below only records a caller's listener.
        super.setOnNavigationItemSelectedListener(navigationItemSelectedListener)
    }

    // Updates the checked icon first, then forwards the selection to the external listener
    private val navigationItemSelectedListener by lazy {
        object : OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                updateCheckedItem(item.itemId)
                mSubNavigationItemReselectedListener?.onNavigationItemSelected(item)
                // Returning true whatever the external listener does means the tapped item is
                // always shown as selected.
                return true
            }
        }
    }


    private fun updateDefIcons() {
        menu.findItem(R.id.nav_home_flag)?.let {
            it.icon = AppCompatResources.getDrawable(context, R.drawable.activity_main_tab_icon_home)
        }

        menu.findItem(R.id.msg_center_graph)?.let {
            it.icon =
                AppCompatResources.getDrawable(context, R.drawable.activity_main_tab_ic_msg)
        }
        menu.findItem(R.id.me_graph)?.let {
            it.icon = AppCompatResources.getDrawable(context, R.drawable.activity_main_tab_icon_me)
        }
    }

    fun applySkin() {
        for (count in 0 until menu.size()) {
            val menuItem: MenuItem = menu.getItem(count)
            // Only a checked item is refreshed, and updateCheckedItem fetches the drawables again
            // from the current context.
            if (menuItem.isChecked) updateCheckedItem(menuItem.itemId)
        }
    }

    private var mSubNavigationItemReselectedListener: OnNavigationItemSelectedListener? = null

    override fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        mSubNavigationItemReselectedListener = listener
    }

    /**
     * Any id other than the home and message ids gets the me checked drawable, and an id not found
     * in the menu leaves all tabs at their default icons.
     */
    fun updateCheckedItem(itemId: Int) {
        updateDefIcons()
        menu.findItem(itemId)?.let {
            it.icon =
                AppCompatResources.getDrawable(
                    context,
                    when (itemId) {
                        R.id.nav_home_flag -> R.drawable.activity_main_tab_icon_home_checked
                        R.id.msg_center_graph -> R.drawable.activity_main_tab_ic_msg_checked
                        else -> R.drawable.activity_main_tab_icon_me_checked
                    }
                )
        }
    }

}
