/*
 * Enum that holds each device relation state's string code, "0" or "1".
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

enum class DeviceRelateStatus(val relateStatus: String) {
    // 0-未关联 1-已关联
    NOT_RELATE("0"),
    RELATE("1")
}
