/*
 * A leaf tree node that wraps one OperatorDeviceInfo. It exposes display strings with fixed
 * fallbacks and a checked state that lives in the info's operatorRelationFlag.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import com.chad.library.adapter.base.entity.node.BaseNode
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDeviceInfo

data class DeviceNode(var deviceInfo: OperatorDeviceInfo? = null) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = ArrayList()

    /**
     * Reads and writes go through operatorRelationFlag, with "1" meaning checked and "0" not; with
     * a null deviceInfo the getter returns false whatever was set.
     */
    var checked: Boolean = false
        get() = deviceInfo?.operatorRelationFlag == "1"
        set(value) {
            deviceInfo?.operatorRelationFlag = if (value) "1" else "0"
            field = value
        }

    val alias: String
        get() = deviceInfo?.deviceName ?: ""

    val connectOperators: String
        get() = deviceInfo?.relatedOperators ?: ""

    val csn: String
        get() = deviceInfo?.devSn ?: "未返回设备CSN"

    val type: String
        get() = deviceInfo?.deviceTypeName ?: "未返回类型名称"
}
