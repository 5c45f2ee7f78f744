/*
 * Binds each ShowBean to a title/value row with an optional end icon, divider and click action.
 * Every property is set again on each bind, because a recycled holder still carries the last row's
 * icon, divider and listener.
 */
package com.alberix.huilaidian.merchant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.bean.ShowBean

/**
 * Title/value rows of a detail page. A row with a click listener is clickable, a right icon is drawn
 * after the value, and isShowDivider draws a line under the row.
 */
class DetailShowAdapter(private val data: List<ShowBean>) : RecyclerView.Adapter<DetailShowAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_detail_show, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val bean = data[position]
        holder.title?.text = bean.title
        holder.value?.text = bean.value
        // An id of 0 clears the end drawable, so a row without an icon doesn't keep a recycled
        // one.
        holder.value?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, bean.rightIcon ?: 0, 0)
        holder.divider?.visibility = if (bean.isShowDivider) View.VISIBLE else View.GONE
        val listener = bean.clickListener
        // Clearing the listener removes the action a recycled holder had before.
        if (listener != null) holder.itemView.setOnClickListener { listener(it) } else holder.itemView.setOnClickListener(null)
        // setOnClickListener turns clickable on and passing null does not turn it off, so
        // clickable is reset here to match.
        holder.itemView.isClickable = listener != null
    }

    override fun getItemCount(): Int = data.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView? = itemView.findViewById(R.id.tv_title)
        val value: TextView? = itemView.findViewById(R.id.tv_value)
        val divider: View? = itemView.findViewById(R.id.divider)
    }
}
