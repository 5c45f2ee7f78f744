/*
 * Tracks a UIKitToolbar through a weak reference and sends the home item to onNavigationClicked,
 * which goes back by default. The reference is set after content changes, by finding R.id.toolbar,
 * or when a UIKitToolbar is passed to setSupportActionBar; other views leave it unchanged. Each
 * title change installs the tracked toolbar as the support action bar before the title is applied.
 */
package com.alberix.huilaidian.merchant.contract

import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import java.lang.ref.WeakReference

import com.alberix.huilaidian.merchant.R

import net.welvenia.android.uikit.UIKitToolbar

open class BaseActivity : AppCompatActivity() {
    /**
     * The reference is weak, so this field does not keep the view alive, and toolbar reads null
     * once the view is gone.
     */
    private var toolbarRef: WeakReference<UIKitToolbar>? = null
    protected val toolbar: UIKitToolbar?
        get() = toolbarRef?.get()
    private fun ensureToolbar() {
        findViewById<View>(R.id.toolbar).let {
            if (it is UIKitToolbar) {
                toolbarRef = WeakReference(it)
            }
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        ensureToolbar()
    }

    protected open fun onNavigationClicked(): Boolean {
        onBackPressed()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return onNavigationClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        toolbarRef?.get()?.let {
            super.setSupportActionBar(it)
        }
        super.onTitleChanged(title, color)
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        if (toolbar is UIKitToolbar) {
            toolbarRef = WeakReference(toolbar)
        }
    }
}
