/*
 * Enumerates four cases, each built with a Chinese label for its action, such as an electronic
 * payment code or adding an operator.
 */
package com.alberix.huilaidian.merchant.fragments.common

enum class SelectMerChantSource(source: String) {
    /**
     * 电子付款码
     */
    QRCODE("电子付款码"),

    /**
     * 激活支付设备
     */
    DEV_ACT_PAY_DEVICE("激活支付设备"),

    /**
     * 激活云音箱或云打印机
     */
    DEV_ACT_VOICE_PRINTER("激活云音箱或云打印机"),

    /**
     * 添加操作员
     */
    OPERATOR_ADD("添加操作员"),
}
