/*
 * An expandable merchant node that holds DeviceNode children. Its checked state is kept in
 * storeInfo.mercRelationFlag, and the helpers set the flag of every DeviceNode child at once.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo

data class MrchNode(var storeInfo: StoreInfo? = null) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode> = ArrayList()

    init {
        // Starts collapsed, so the device children show only after the node is expanded.
        isExpanded = false
    }

    var checked: Boolean = false
        get() = storeInfo?.mercRelationFlag == "1"
        set(value) {
            storeInfo?.mercRelationFlag = if (value) "1" else "0"
            field = value
        }

    /**
     * Children that are not DeviceNode are skipped, and the merchant's own checked flag is left
     * unchanged.
     */
    fun checkAllChildCheck() {
        childNode?.forEach {
            if (it is DeviceNode) {
                it.checked = true
            }
        }
    }

    fun clearAllChildCheck() {
        childNode?.forEach {
            if (it is DeviceNode) {
                it.checked = false
            }
        }
    }

    val name: String
        get() = storeInfo?.mercName ?: "未返回商户名称"

}
