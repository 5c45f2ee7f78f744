/*
 * Builds one tag view per filter item for a flow layout, showing each item's icon and text.
 * Checked items switch to the selected icon, background and text color.
 */
package net.welvenia.android.uikit.flowlayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import net.welvenia.android.uikit.R
import net.welvenia.android.uikit.filter.FiltraceKindBean

class FilterTagAdapter(var mContext: Context, var viewBeanList: List<FiltraceKindBean>) : TagAdapter<FiltraceKindBean>(viewBeanList) {

    /**
     * The icon and checked state are read from viewBeanList at position, while the text comes from
     * the bean passed in, so both must describe the same item.
     */
    override fun getView(parent: FlowLayout, position: Int, filtraceKindBean: FiltraceKindBean): View {
        // A new layout is inflated on every call. Its root must be a LinearLayout, or the cast
        // throws.
        val layout: LinearLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.uikit_view_filtrace_item, null, false) as LinearLayout
        var view =layout.findViewById<ImageView>(R.id.iv)
        view.setImageResource(viewBeanList[position].resourceId)
       layout.findViewById<TextView>(R.id.tv).setText(filtraceKindBean.text)
        // Checked items use the selected icon, background and text color
        if (viewBeanList.get(position).isCheck) {
            // This overwrites the unselected icon that was set above.
            layout.findViewById<ImageView>(R.id.iv).setImageResource(viewBeanList[position].resourceIdSelect)
            layout.findViewById<View>(R.id.ll_item).setBackgroundResource(R.drawable.uikit_shape_bg_filtrate_selected)
            layout.findViewById<TextView>(R.id.tv).setTextColor(mContext.getResources().getColor(R.color.uikit_main_color))
        }
        return layout
    }


    class ViewHolder {
        var view: View? = null
        var iv: ImageView? = null
        var tv: TextView? = null
    }
}
