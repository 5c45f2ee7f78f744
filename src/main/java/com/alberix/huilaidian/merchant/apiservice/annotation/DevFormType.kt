/*
 * Enum that gives each device form a string code, "1" or "2", and a label.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 设备的类型：
 * 支付设备/外接设备
 * */
enum class DevFormType(val code: String, val desc: String) {

    PAY_DEVICE("1", "支付设备"),

    EXTERNAL_DEVICE("2", "外接设备")

}
