/*
 * Shows devices as selectable rows and tracks which ones are checked. setData fills selectedMap
 * with one false entry per device and turns on those whose devSn appears in linkedDeviceCsnList;
 * onBindViewHolder shows each entry as the row's selected state. Each ViewHolder installs a click
 * handler for the position it was created for. That handler flips the entry, clearing every other
 * entry first in single-check mode, refreshes the affected rows and then calls
 * onItemClickListener. getSelectedDevices reads the true entries back out.
 */
package com.alberix.huilaidian.merchant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceRelateStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import com.alberix.huilaidian.merchant.contract.onClick

class SelectDeviceAdapter(
    initData: List<DevInfo>,
    private val isSingleCheck: Boolean = false,
    private val linkedDeviceCsnList: List<String>? = emptyList()
) :
    RecyclerView.Adapter<SelectDeviceAdapter.ViewHolder>() {

    var onItemClickListener: (DevInfo, Int) -> Unit = { _, _ -> }

    /**
     * The result follows HashMap iteration order, not the order the rows appear in.
     */
    fun getSelectedDevices() = selectedMap.filter { item -> item.value }.keys.toList()

    fun isSingleCheck(): Boolean {
        return isSingleCheck
    }

    /**
     * 选中情况
     */
    private val selectedMap = HashMap<DevInfo, Boolean>(initData.size)
    private var devList: List<DevInfo> = arrayListOf()

    init {
        setData(initData)
    }

    /**
     * The map is rebuilt from each new list, and getSelectedDevices reports every
     * true entry in the map.
     */
    private fun setData(value: List<DevInfo>) {
        // Earlier picks are dropped, so only devices matching linkedDeviceCsnList start out
        // selected; with a null list none do.
        selectedMap.clear()
        value.forEach { item ->
            selectedMap[item] = false
            linkedDeviceCsnList?.forEach { csn ->
                if (item.devSn == csn)
                    // Matching any one csn is enough, and a repeated csn just sets true again.
                    selectedMap[item] = true
            }
        }
        devList = value
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = devList[position]
        holder.devType.text = DeviceTypeAnnotation.getDeviceTypeDesc(item.devFormType, item.devType)
        holder.devName.text = item.devName
        holder.devName.visibility = if (item.devName.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder.devSn.text = item.devSn

        selectedMap.forEach {
            if (it.key == item) {
                holder.itemView.isSelected = it.value
            }
        }
    }

    /**
     * The view type is the position, so onCreateViewHolder can pass it to ViewHolder. Holders are
     * never shared between positions, since each keeps the position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_device, parent, false), viewType
        )

    override fun getItemCount(): Int = devList.size

    /**
     * 更新数据
     */
    fun updateData(data: List<DevInfo>) {
        val tmpList = ArrayList<DevInfo>(data.size)
        data.forEach {
            // This changes the caller's DevInfo objects in place before they are stored.
            it.relateStatus = DeviceRelateStatus.RELATE.relateStatus
            tmpList.add(it)
        }
        // Selection restarts from linkedDeviceCsnList, so rows the user had checked become
        // unchecked.
        setData(tmpList)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View, position: Int) :
        RecyclerView.ViewHolder(itemView) {

        val devType: TextView = itemView.findViewById(R.id.dev_type)
        val devName: TextView = itemView.findViewById(R.id.dev_name)
        val devSn: TextView = itemView.findViewById(R.id.dev_sn)

        init {
            itemView.onClick {
                val item = devList[position]

                // In single-check mode, tapping the row that is already checked keeps it checked:
                // all entries go false, then the flip below turns it back to true.
                if (isSingleCheck) {
                    devList.forEach {
                        selectedMap[it] = false
                    }
                }

                // Every device in devList got an entry in setData, so getValue finds one here.
                selectedMap[item] = !selectedMap.getValue(item)

                if (isSingleCheck) {
                    // Other rows may have lost their check, so all rows are rebound; in
                    // multi-check mode only this row changed.
                    notifyDataSetChanged()
                } else {
                    notifyItemChanged(position)
                }
                // Runs after the map is updated, so the listener sees the new selection.
                onItemClickListener(item, position)
            }
        }
    }

}
