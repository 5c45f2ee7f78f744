/*
 * Holds a row's tv_value TextView, found once, which FloatMenu's adapter fills with an item title.
 */
package com.github.telvirix.floatmenu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val mTvValue: TextView = itemView.findViewById(R.id.tv_value)

}
