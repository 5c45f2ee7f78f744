/*
 * Shows a fixed list of icon menus: the items and the count come from the constructor list, not
 * from ListAdapter's submitted list. Each row is a MenuHolder inflated from
 * layout_home_menus_item. Taps go to the listener set through setOnItemClickListener.
 */
package com.alberix.huilaidian.merchant.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.entities.IconMenu
import net.welvenia.android.uikit.onClick

private val DIFF_CALLBACK = {
    object : DiffUtil.ItemCallback<IconMenu>() {
        /**
         * Both checks return false, so any diff run treats every item as new and changed.
         */
        override fun areItemsTheSame(oldItem: IconMenu, newItem: IconMenu): Boolean = false
        override fun areContentsTheSame(oldItem: IconMenu, newItem: IconMenu): Boolean = false
    }
}

/**
 * 首页九宫格导航菜单，请务必确保配置有layout_home_menus_item.xml
 */
class MenuAdapter<out M : IconMenu> constructor(private val menus: List<M>) :
    ListAdapter<IconMenu, MenuHolder>(DIFF_CALLBACK()) {
    private var itemClickListener: (M) -> Unit = {}
    override fun getItem(position: Int): M = menus[position]

    override fun onBindViewHolder(holder: MenuHolder, position: Int) {
        holder.bindMenu(getItem(position))
        holder.itemView onClick {
            // Looks up the item by the holder's position at tap time, not the position it was
            // bound at.
            itemClickListener.invoke(getItem(holder.adapterPosition))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_home_menus_item, parent, false)
            .let { return MenuHolder(it) }
    }

    override fun getItemCount(): Int = menus.size

    fun setOnItemClickListener(listener: (M) -> Unit) {
        itemClickListener = listener
    }
}
