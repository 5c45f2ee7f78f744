/*
 * Holds one RecyclerView row and finds its value TextView once, when the holder is built.
 */
package com.alberix.huilaidian.merchant.widget

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R

class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /** 数值*/
    var mTvValue: TextView = itemView.findViewById(R.id.tv_value)
}
