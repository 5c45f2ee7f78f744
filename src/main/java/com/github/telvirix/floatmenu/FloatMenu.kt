/*
 * A popup window that lists the visible items of an inflated menu in a vertical list and places
 * itself beside a given point, picking the side and direction that keep it on screen. inflateMenu
 * fills the menu, then show goes through tryShowAt to showAt. showAt copies the visible items into
 * menuItems, which the inner adapter reads for its count and row titles. Tapping a row calls the
 * listener and then dismiss, which clears that copy, so inflateMenu must run before show or
 * nothing appears.
 */
package com.github.telvirix.floatmenu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * MenuBuilder is a restricted AppCompat class, and this suppression lets it be used as the menu
 * holder.
 */
@SuppressLint("RestrictedApi")
class FloatMenu constructor(
    private val context: Context)
    : PopupWindow(context) {
    // 菜单的展示位置，默认居左上展示
    private val gravity = Gravity.START or Gravity.TOP

    // 菜单item的高度
    private val itemHeight = 48

    // 菜单的宽度
    private val maxWidth = 150

    // 菜单距离锚点的距离
    private val offset = 10

    /**
     * The same menu is reused across calls, so each inflateMenu call appends to the items already
     * present.
     */
    private val menu: Menu = MenuBuilder(context)

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A list of the visible items, taken again at each show. The adapter reads only this list,
     * never the menu.
     */
    private val menuItems = ArrayList<MenuItem>()

    /**
     * Its x and y are compared against the show point to choose left or right placement and up or
     * down direction.
     */
    private val screenSize = DisplayUtils.getScreenSize(context)

    /**
     * Serves both as the popup width and as the leftward shift when the menu opens to the left of
     * the point.
     */
    private val menuWidth = DisplayUtils.pt(context, maxWidth)

    private var recyclerView:RecyclerView?=null

    /**
     * Outside code sets this only through setMenuItemClickListener.
     */
    var listener:OnMenuItemClickListener? = null
        private set

    private val adapter = MenuAdapter()

    init {
        contentView = inflater.inflate(R.layout.layout_float_menu, null)
        recyclerView = contentView.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager =LinearLayoutManager(context)
        recyclerView?.adapter=adapter
        width = menuWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(null)
        isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 15f
        }
    }

    private fun createMenuInflater(): MenuInflater {
        return MenuInflater(context)
    }

    /**
     * Returns without showing when the menu has no visible items. The menu height is estimated as
     * itemHeight times the item count, so 3 items gives DisplayUtils.pt(context, 144).
     */
    private fun showAt(anchor: View, x: Int, y: Int) {
        if (!menu.hasVisibleItems()){
            return
        }
        menuItems.clear()
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            if (item.isVisible){
                menuItems.add(item)
            }
        }
        adapter.notifyDataSetChanged()
        val menuHeight = DisplayUtils.pt(context, itemHeight.times(menuItems.size))

        // A point in the left half places the menu offset pixels to its right. Otherwise the
        // menu's right edge sits offset pixels left of x.
        if (x <= screenSize.x / 2) {
            //左侧展示
            if (y + menuHeight < screenSize.y) {
                //向下展示
                animationStyle = R.style.top_for_left
                showAtLocation(anchor, gravity, x + offset, y)

            } else {
                //向上展示
                animationStyle = R.style.bottom_for_left
                showAtLocation(anchor, gravity,  x + offset, y - menuHeight)
            }

        } else {
            // The menu opens downward only if it ends above the screen bottom. With screen height
            // 1920, y 1800 and menuHeight 300, the sum is 2100, so the menu opens upward with its
            // top at 1500.
            if (y + menuHeight < screenSize.y) {
                //向下展示
                animationStyle = R.style.top_for_right
                showAtLocation(anchor, gravity, x - menuWidth - offset, y)

            } else {
                //向上展示
                animationStyle = R.style.bottom_for_right
                showAtLocation(anchor, gravity, x - menuWidth - offset, y-menuHeight)
            }

        }
    }

    /**
     * If the popup is already showing, returns true without refreshing items. Returns false only
     * for a null anchor.
     */
    private fun tryShowAt(anchor: View?, x: Int, y: Int): Boolean {
        if (isShowing) {
            return true
        }
        if (null == anchor) {
            return false
        }
        showAt(anchor, x, y)
        return true
    }
    /**
     * The list is cleared without notifying the adapter. The next showAt refills the list and
     * notifies.
     */
    override fun dismiss() {
        super.dismiss()
        menuItems.clear()
    }

    /**
     * 设置菜单的XML文件
     */
    fun inflateMenu(@MenuRes menuRes: Int) {
        createMenuInflater().inflate(menuRes, menu)
    }

    /**
     * 展示菜单
     */
    fun show(anchor: View?, x: Int, y: Int) {
        // Throws only when the popup is not already showing and the anchor is null.
        if (!tryShowAt(anchor, x, y)) {
            throw IllegalStateException("FloatMenu cannot be used without an anchor")
        }
    }

    fun setMenuItemClickListener(listener:OnMenuItemClickListener?){
        this.listener = listener
    }

    inner class  MenuAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.mTvValue.text = menuItems[position].title
            holder.mTvValue.setOnClickListener {
                // The listener runs before dismiss, so the tapped item is still in menuItems when
                // the callback fires.
                listener?.onMenuItemClick(menuItems[position])
                dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view:View = inflater.inflate(R.layout.item_float_menu, parent, false)
            val viewHolder = ViewHolder(view)
            return viewHolder
        }

        override fun getItemCount(): Int {
            return menuItems.size
        }

    }

}
