/*
 * Shows a dialog listing device types with their bound and total counts. The array is read from
 * the fragment arguments through DeviceTypeCountDialogFragmentArgs. A RecyclerView built in code
 * becomes the custom view. Its height is capped at 70% of the screen's y metric through
 * MaxHeightLayoutManager. DeviceListAdapter inflates one item layout per entry.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.DeviceTypeCountInfo
import com.alberix.huilaidian.merchant.utils.MaxHeightLayoutManager
import com.alberix.huilaidian.merchant.widget.DisplayUtil
import net.welvenia.android.uikit.dialog.AlertDialogFragment

class DeviceTypeCountDialogFragment : AlertDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle throws IllegalArgumentException when "deviceList" is missing or null. The
        // fragment must therefore be given arguments produced by toBundle.
        val safeArgs = DeviceTypeCountDialogFragmentArgs.fromBundle(requireArguments())
        val devlist = safeArgs.deviceList;
        val recyclerView = RecyclerView(requireContext())
        setCustomView(recyclerView)
        //设置最大高度
        val screenSize = DisplayUtil.getScreenMetrics(requireContext()).y
        // A y value of 2000 gives a cap of 1400 pixels, with any fraction truncated by toInt.
        val maxHeight = (screenSize*0.7).toInt()
        //设置布局管理器
        recyclerView.layoutManager = MaxHeightLayoutManager(maxHeight,requireContext())

        //两边边界15dp 上边间隔5dp
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15f, resources.displayMetrics).toInt()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5f,resources.displayMetrics).toInt()
        //适配
        recyclerView.setPaddingRelative(padding, recyclerView.paddingTop,padding, recyclerView.paddingBottom)
        (recyclerView.layoutParams as FrameLayout.LayoutParams? ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).also {
            it.topMargin = margin
        }
        //设置适配器
        recyclerView.adapter = DeviceListAdapter(devlist)

        setTitle("设备绑定明细")

        setPositiveButton("关闭"){dialog,_->
            dialog.dismiss()
        }


}
    /**
     * Both lookups are nullable, so a layout missing either id leaves that row's text unset
     * instead of failing.
     */
    private class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val labelView:TextView? = itemView.findViewById(R.id.tv_label)
        val textView:TextView? = itemView.findViewById(R.id.tv_text)
    }

    private class DeviceListAdapter(private val deviceList:Array<DeviceTypeCountInfo>):RecyclerView.Adapter<ItemViewHolder>(){

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val device = deviceList[position]
            // The label is derived from the pair of form type and device type, not from a name in
            // the bean.
            holder.labelView?.text = DeviceTypeAnnotation.getDeviceTypeDesc(device.devFormType,device.deviceType)

            val count = "${device.bindCount}/${device.totalCount}"
            val text="已绑定 " + count.let {
                // When every device is bound, for example 5 of 5, the "5/5" part is wrapped in a
                // red font tag. Partial counts such as 3/5 stay plain.
                if (device.bindCount==device.totalCount) "<font color=\"#f3304c\">$it</font>" else it
            } + " 台"

            // Legacy HTML parsing turns the font tag into colored text. Otherwise the tag would
            // display literally.
            holder.textView?.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_devicetypecount_item,parent,false))
        }

        override fun getItemCount(): Int {
            return deviceList.size
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
