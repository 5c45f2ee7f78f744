/*
 * Holds one filter row that shows a Calendar as a four-digit year, a hyphen and a two-digit month,
 * read from the tv_month view of its inflated layout.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MonthViewHolder (view:View):RecyclerView.ViewHolder(view) {
  private val monthText = itemView.findViewById<TextView>(R.id.tv_month)
  @SuppressLint("SetTextI18n")
  fun bindMonth(time:Calendar){
    try {
     // If formatting throws, the exception is swallowed and the previous text stays.
     monthText?.text= monthFormat.format(time.time)
    }
    catch (e:Exception){

    }
  }
  companion object {
    /**
     * One formatter is shared by all holders through the companion object.
     */
    private val monthFormat= SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
    fun create(parent: ViewGroup): MonthViewHolder {
      // Inflated without attaching to parent, because RecyclerView adds the row itself.
      return LayoutInflater.from(parent.context).inflate(
        R.layout.item_settle_list_filter_month, parent, false
      ).let {
        MonthViewHolder(it)
      }
    }
  }
}
