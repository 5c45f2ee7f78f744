/*
 * Binds one merchant's stores and tracks the chosen store through the BIND_DEVICE_SELECTED entry
 * in mmkv storage. A tap writes the store's internalShopCode there and notifies listener, and the
 * outer adapter then rebinds. Each row compares its code with the saved one to choose the selected
 * or plain background.
 */
package com.alberix.huilaidian.merchant.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MultiStoresInfo
import com.alberix.huilaidian.merchant.utils.mmkv

class MultiStoreAdapter :
    ListAdapter<MultiStoresInfo, MultiStoreViewHolder>(MultiStoreDiffCallback()) {
    private var mListener: (MultiStoresInfo) -> Unit = {}
    var listener: OnStoreSelectedListener? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MultiStoreViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val store = getItem(position)

        holder.nameView.text = store.storeName
        holder.codeView.text = store.internalShopCode

        // The mark shows only when neither mainStore nor sameResource equals the string "1".
        holder.markView.visibility =
            if (store.mainStore != "1" && store.sameResource != "1") View.VISIBLE else View.GONE

        //mainStore为1标记总店，否则标记分店
        if (store.mainStore == "1") {
            // Both branches use the same colour and background, so only the label text tells them
            // apart.
            holder.hostLabelView.text = "总店"
            holder.hostLabelView.setTextColor(Color.parseColor("#FFC362"))
            holder.hostLabelView.setBackgroundResource(R.drawable.bg_labeltab_text2)
        } else {
            holder.hostLabelView.text = "分店"
            holder.hostLabelView.setTextColor(Color.parseColor("#FFC362"))
            holder.hostLabelView.setBackgroundResource(R.drawable.bg_labeltab_text2)
        }
        //判断选中商户
        if (store.internalShopCode == mmkv()?.getString("BIND_DEVICE_SELECTED", "")) {
            // Matches when the saved code equals this store's internalShopCode; if no entry is
            // saved, the default is an empty string.
            holder.background.setBackgroundResource(R.drawable.bg_selected_blue)
        } else {
            holder.background.setBackgroundResource(R.drawable.shape_bg_white_radius8)
        }
        //店铺绑定点击事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.let {
                    // Nothing is saved unless a listener is set. The code is written before the
                    // listener is notified, so the rebind that follows sees the new selection.
                    mmkv()?.putString("BIND_DEVICE_SELECTED", store.internalShopCode)
                    // Passes the position captured at bind time.
                    it.onStoreSelected(position)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiStoreViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.multi_store_adapter, parent, false)
        return MultiStoreViewHolder(view)
    }

    interface OnStoreSelectedListener {
        fun onStoreSelected(position: Int)
    }
}
