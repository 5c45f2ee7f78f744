/*
 * Builds the rows of a spinner-style list, each showing a text and an icon chosen by position.
 * Both arrays wrap with modulo, so they may have different lengths. Row 0 is collapsed and row 1
 * gets top padding. The last row (index 2 when there are three texts, otherwise index 3) loses its
 * divider line and gets bottom padding.
 */
package com.alberix.huilaidian.merchant.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alberix.huilaidian.merchant.R

class HomeSpinnerAdapter internal constructor(
    context: Context?,
    private val texts: Array<String>?,
    private val mResId: IntArray
) : BaseAdapter() {
    override fun getCount(): Int {
        // Falls back to three rows when no text array is supplied.
        return texts?.size ?: 3
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        // A new row is inflated only when the list has no recycled view to hand back.
        if (view == null) {
            view = LayoutInflater.from(parent?.context).inflate(R.layout.home_spinner_list, null)
        }
        val spinnerText = view?.findViewById<TextView>(R.id.tvSpName)
        val spinnerIcon = view?.findViewById<ImageView>(R.id.imSpSrc)
        val homeSpinnerLayout = view?.findViewById<View>(R.id.llHomeSpinner)
        val lineView: View? = view?.findViewById(R.id.viewLine3)

        // The first item is hidden; the last item drops its divider line
        if (position == 0) {
            homeSpinnerLayout?.visibility = View.GONE
        } else {
            homeSpinnerLayout?.visibility = View.VISIBLE
        }
        if (position == 1) {
            homeSpinnerLayout?.setPadding(0, 4, 0, 0)
        }
        // With exactly three texts the last index is 2, so that row gets the last-row treatment
        // here.
        if (texts != null && texts.size == 3) {
            if (position == 2) {
                lineView?.visibility = View.GONE
                homeSpinnerLayout?.setPadding(
                    0,
                    0,
                    0,
                    2
                )
            }
        }
        if (position == 3) {
            lineView?.visibility = View.GONE
            homeSpinnerLayout?.setPadding(0, 0, 0, 2)
        }

        // Modulo wraps the position into each array; for example, position 4 with three texts
        // shows texts[1].
        spinnerText?.text = texts!![position % texts.size]
        spinnerIcon?.setImageResource(mResId[position % mResId.size])
        return view
    }
}
